package com.jalnoza.jalnoza;

/**
 * A cup always holds MAX (five) dice, and getCup reads exactly five slots.
 */
public class Cup {
    public static final int MAX = 5;
    private Die[] mSet = new Die[MAX];
    public Cup() {
        // Create the dice in this cup, if they are not passed in, then toss them auto
        for (int i = 0; i < MAX; i++) {
            Die die = new Die();
            die.Toss();
            mSet[i] = die;
        }
    }
    /**
     * Expects exactly five values. A longer array throws ArrayIndexOutOfBoundsException, and a
     * shorter one leaves slots null.
     */
    public Cup(int[] set) {
        for (int i = 0; i < set.length; i++) {
            mSet[i] = new Die();
            mSet[i].setNumberOfEyes(set[i]);
        }
    }
    public void Shake() {
        for(Die die: mSet) {
            //For each die in a cup, toss
            die.Toss();
        }
    }

    public Die[] getSet() {
        // Returns the cup's own array, so changes to it change the cup.
        return mSet;
    }

    //Gets the current state of the cup
    public int[] getCup() {
        return new int[] {mSet[0].getNumberOfEyes(), mSet[1].getNumberOfEyes(),
                             mSet[2].getNumberOfEyes(), mSet[3].getNumberOfEyes(),
                             mSet[4].getNumberOfEyes()};
    }

    //Sets the current state of the cup
    public void setCup(int[] set) {
        for (int i = 0; i < set.length; i++) {
            mSet[i].setNumberOfEyes(set[i]);
        }
    }

}
