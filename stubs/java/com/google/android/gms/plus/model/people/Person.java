// Stand-in for Google+ (not served by any registry here).
package com.google.android.gms.plus.model.people;

public final class Person {
    private final int mGender;

    public Person(int gender) {
        mGender = gender;
    }

    public int getGender() {
        return mGender;
    }

    public static final class Gender {
        public static final int MALE = 0;
        public static final int FEMALE = 1;
        public static final int OTHER = 2;
    }
}
