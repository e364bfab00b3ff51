package com.jalnoza.jalnoza;

import java.util.Random;

/**
 * The Die class is used to represent the Die on a player.
 * The Die class has a toss method that will set the eyes of the die.
 * The value of getNumberOfEyes should be used to determine the impact of the die on the game.
 */
public class Die {
    private final int MAX = 6;

    private int mNumberOfEyes;


    private Random randomNumberSupplier = new Random();
    private int maxNumberOfEyes = MAX;



    public int getNumberOfEyes() {
        return mNumberOfEyes;
    }

    public void setNumberOfEyes(int numberOfEyes) {
        this.mNumberOfEyes = numberOfEyes;
    }

    public Die() {

    }



    /**
     * Eyes read 0 until the first Toss or setNumberOfEyes.
     */
    public void Toss(){

        // nextInt(6) yields 0 to 5; adding 1 gives 1 to 6.
        mNumberOfEyes = randomNumberSupplier.nextInt(maxNumberOfEyes)+1;
    }
}
