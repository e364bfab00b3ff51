// Stand-in for Google+ (not served by any registry here): the signed-in person's profile.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
    public static final PeopleApi PeopleApi = new PeopleApi();

    public static final class PeopleApi {
        /** Profiles here state no gender. */
        public Person getCurrentPerson(GoogleApiClient client) {
            return new Person(Person.Gender.OTHER);
        }
    }
}
