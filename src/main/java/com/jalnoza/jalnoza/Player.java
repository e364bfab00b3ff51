package com.jalnoza.jalnoza;

/**
 * State of one seat at the table: identity, dice cup, current bid, invite status and game outcome.
 */
public class Player {
    private int mWins;
    private int mLoses;
    /**
     * A new player starts as finished.
     */
    private boolean mFinished = true;
    private String mPlayerId; //Player ID for Google Play Services or BLID for bluetooth, default is "01234567899876543210"
    private String mPlayerName;
    private Cup mCup; //Array of dice values
    private int mBid; //player bid
    private int mFace; //face bid
    private int mStatus; //status for game, 1=connected/invited, 2=joined, 3=declined/left
    private int mGameStatus;
    private int mPosition; //Position on table (NOT player order)
    private boolean mStarted;
    private boolean mLiar;


    private static final int sInitIntValue = 0; //init int value
    public static final int INVITED = 1;
    public static final int JOINED = 2;
    public static final int LEFT = 3;
    /**
     * Outcome codes for mGameStatus use 1001 to 1003, apart from the 1 to 3 values used by
     * mStatus.
     */
    public static final int WON = 1001;
    public static final int LOST = 1002;
    public static final int NEUTRAL = 1003;

    public static final String DEFAULT_PLAYER_ID = "01234567899876543210";

    public String getPlayerName(){
        return mPlayerName;
    }

    public void setPlayerName(String playerName) {
        mPlayerName = playerName;
    }

    //Construct a default player
    public Player(){
        this.mPlayerId = DEFAULT_PLAYER_ID;
        this.mCup = new Cup();
        this.mBid = 0;
        this.mFace = 0;
        this.mStatus = INVITED;
        this.mStarted = false;
        this.mLiar = false;
        this.mGameStatus= NEUTRAL;
    }

    public Player(String playerId, int pos, String name){
        this.mPlayerId = playerId;
        mPlayerName = name;
        this.mCup = new Cup();
        this.mBid = 0;
        this.mFace = 0;
        this.mPosition = pos;
        this.mStatus = INVITED;
        this.mStarted = false;
        this.mLiar = false;
        this.mGameStatus = NEUTRAL;

    }
    public int getGameStatus(){
        return mGameStatus;
    }

    public void setGameStatus(int state){
        mGameStatus = state;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void setStarted(boolean started) {
        mStarted = started;
    }

    public boolean isLiar() {
        return mLiar;
    }

    public void setLiar(boolean liar) {
        mLiar = liar;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void Shake(){
        mCup.Shake();
    }

    public void Bid(int bid, int face){
        mBid = bid;
        mFace = face;
    }

    /**
     * Always returns false, and bid and face are ignored. Double below does the same.
     */
    public boolean LIAR(int bid, int face){
        return false;
    }

    public boolean Double() {
        return false;
    }

    //Returns the player's cup object
    public Cup getCup(){
        return mCup;
    }

    //Returns the player's dice
    public int[] getDice(){
        return mCup.getCup();
    }

    //Set the player's dice
    public void setDice(int[] set){
        mCup.setCup(set);
    }

    //Set the player's cup
    public void setCup(Cup cup){
        mCup = cup;
    }

    //Return bid
    public int getBid(){
        return mBid;
    }

    //Set bid
    public void setBid(int bid){
        mBid = bid;
    }

    //Return face
    public  int getFace(){
        return mFace;
    }

    //Set the bid face
    public void setFace(int face){
        mFace = face;
    }

    //Return Player ID
    public String getPlayerId(){
        return mPlayerId;
    }

    //Set Player ID
    public void setPlayerId(String playerId){
        mPlayerId = playerId;
    }

    //Get the player status
    public int getStatus(){
        return mStatus;
    }

    //Set the player status
    public void setStatus(int status){
        mStatus = status;
    }

    public void addWin(){
        mWins++;
    }

    public void addLose(){
        mLoses++;
    }

    public boolean isFinished() {
        return mFinished;
    }

    public void setFinished(boolean finished) {
        this.mFinished = finished;
    }

}
