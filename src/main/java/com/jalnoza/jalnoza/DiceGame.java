/*
 * Holds the state of one dice-bidding game: its players, the current bid as an amount and a face,
 * a flag for whether ones have been called, a turn counter, a text log, a quick-game flag and a
 * JSON result array. The constructors build the players either from three built-in names or from
 * caller-supplied id and name lists. newGame resets the bid and each player's flags between
 * rounds, and validateBid checks a proposed bid against the current one. persist flattens the
 * state into one JSON object with index-suffixed keys, encoded as UTF-8 bytes. unPersist reads
 * those same keys back, so any key renamed on one side must be renamed on the other.
 */
package com.jalnoza.jalnoza;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Game class takes care of the main game activities.
 * All updates or queries to a DiceGame object is done though this object
 * This class has all the validations for a Dice Game and persists the gameObject in persist method
 */
public class DiceGame {

    public final static String TAG = "DICEGAME.JAVA";
    public static final String PLAYER_ONE_NAME = "John";
    public static final String PLAYER_TWO_NAME = "Ken";
    public static final String PLAYER_THREE_NAME = "Jack";
    public static final int ONLINE = 1;
    public static final int SINGLE = 2;
    public static final int BLUETOOTH =3;

    /**
     * Caps the player count in the constructors and bounds the player loop in unPersist, which
     * only looks for the key suffixes 0 to 3.
     */
    private static final int MAX_PLAYER = 4;


    private ArrayList<Player> mPlayers;
    private boolean mGameFinished;
    private int mCurrentBidAmount;
    private int mCurrentBidFace;
    private Boolean mOneHasBeenCalled;
    /**
     * Besides counting turns, this is read by unPersist as the number of log entries to restore.
     */
    public  int mTurnCounter;
    private ArrayList<String> mGameLog;
    private ArrayList<String> mPlayerIds;
    private Boolean mQuickGame;
    private JSONArray mGameResult;
    private int mGameType;

    /**
     * Only the player and log lists are created here, so mPlayerIds, mGameResult, mQuickGame and
     * mOneHasBeenCalled stay null; unPersist builds on this constructor and overwrites only the
     * fields whose keys it finds.
     */
    public DiceGame() {

        mPlayers = new ArrayList<>();
        mGameLog = new ArrayList<>();
    }

    public DiceGame(JSONObject diceGame) {
    }

    /**
     * Player i takes both its id and its name from the built-in list, whose index 0 is an empty
     * string; with numPlayer 3 the players are "", "John" and "Ken". A count above MAX_PLAYER
     * leaves the game with no players and default fields.
     */
    public DiceGame(int numPlayer) {
        mGameType = SINGLE;

        mPlayers = new ArrayList<>();
        mGameLog = new ArrayList<>();
        ArrayList<String> playerIds = new ArrayList<>();
        playerIds.add(0, "");
        playerIds.add(1, PLAYER_ONE_NAME);
        playerIds.add(2, PLAYER_TWO_NAME);
        playerIds.add(3, PLAYER_THREE_NAME);

        if (numPlayer <= MAX_PLAYER) {
            mGameFinished = false;

            // The opening bid amount equals the player count, so for three players the first bid
            // validateBid accepts must be 3 with a higher face or one, or 4 and above.
            mCurrentBidAmount = numPlayer;
            mCurrentBidFace = 0;
            mOneHasBeenCalled = false;
            mTurnCounter = 0;

            for (int i = 0; i < numPlayer; i++) {
                Player player = new Player(playerIds.get(i), i, playerIds.get(i));
                mPlayers.add(player);

            }

        }

    }

    /**
     * The opening bid amount comes from playerIds.size() rather than numPlayer, and both lists
     * need at least numPlayer entries or get(i) throws IndexOutOfBoundsException. The playerIds
     * list is stored by reference, so later changes to it show through getPlayersId.
     */
    public DiceGame(int numPlayer, ArrayList<String> playerIds, ArrayList<String> playerNames, boolean quickGame) {
        mPlayerIds = playerIds;
        mQuickGame = quickGame;
        mPlayers = new ArrayList<>();
        mGameLog = new ArrayList<>();
        mGameResult = new JSONArray();

        if (numPlayer <= MAX_PLAYER) {
            mGameFinished = false;

            mCurrentBidAmount = playerIds.size();
            mCurrentBidFace = 0;
            mOneHasBeenCalled = false;
            mTurnCounter = 0;

            for (int i = 0; i < numPlayer; i++) {
                Player player = new Player(playerIds.get(i), i, playerNames.get(i));
                mPlayers.add(player);

            }

        }
    }

    /**
     * Matches the four-argument constructor with quick game off, except that mGameResult is not
     * created and stays null.
     */
    public DiceGame(int numPlayer, ArrayList<String> playerIds, ArrayList<String> playerNames) {
        mPlayerIds = playerIds;
        mQuickGame = false;
        mPlayers = new ArrayList<>();
        mGameLog = new ArrayList<>();

        if (numPlayer <= MAX_PLAYER) {
            mGameFinished = false;

            mCurrentBidAmount = playerIds.size();
            mCurrentBidFace = 0;
            mOneHasBeenCalled = false;
            mTurnCounter = 0;

            for (int i = 0; i < numPlayer; i++) {
                Player player = new Player(playerIds.get(i), i, playerNames.get(i));
                mPlayers.add(player);

            }

        }
    }


    /**
     * Starts a new round: the log, the one-called flag and the turn counter are reset, and the bid
     * returns to the player count with face 0. The player whose id matches playerId gets started
     * false and every other player gets started true; all players get finished true, liar false,
     * bid and face 0 and status INVITED.
     */
    public void newGame(String playerId) {
        mGameLog = new ArrayList<>();
        mOneHasBeenCalled = false;

        mCurrentBidAmount = mPlayers.size();
        mCurrentBidFace = 0;
        mTurnCounter = 0;

        for (Player p : mPlayers) {
            if (p.getPlayerId().equals(playerId))
                p.setStarted(false);
            else
                p.setStarted(true);

            p.setFinished(true);
            p.setLiar(false);
            p.setFace(0);
            p.setBid(0);
            p.setStatus(Player.INVITED);
        }

    }

    public boolean playerJoin(String playerId){

        return false;
    }

    /**
     * A higher amount always wins, and a lower amount never does. At an equal amount a face of one
     * beats any non-one face, and any other face must be higher. Once the current face is one,
     * only a higher amount passes. With a current bid of 3 of face 4: 4 of any face is true, 3 of
     * 1 is true, 3 of 5 is true, and 3 of 2 is false.
     */
    public boolean validateBid(int bidAmount, int bidFace) {
        if (bidAmount > mCurrentBidAmount) {
            return true;
        }
        else if (bidFace == 1) {
            return (bidAmount == mCurrentBidAmount && mCurrentBidFace != 1);

        } else {
            return (bidAmount == mCurrentBidAmount && bidFace > mCurrentBidFace && mCurrentBidFace != 1);
        }
    }

    public boolean gameResult(int bidAmount, int bidFace, int caller, int receiver) {

        return false;
    }

    /**
     * Each player writes fifteen keys suffixed with its list index, reading dice indices 0 to 4,
     * so getDice must return at least five entries. If a JSONException occurs, the object built so
     * far is still serialised and returned.
     */
    public byte[] persist() {
        JSONObject retVal = new JSONObject();
        try {
            for (int i = 0; i < mPlayers.size(); i++) {
                retVal.put("PlayerId"+i, mPlayers.get(i).getPlayerId());
                retVal.put("PlayerBid"+i, mPlayers.get(i).getBid());
                retVal.put("PlayerFace"+i, mPlayers.get(i).getFace());
                retVal.put("Player"+i+"die0", mPlayers.get(i).getDice()[0]);
                retVal.put("Player"+i+"die1", mPlayers.get(i).getDice()[1]);
                retVal.put("Player" + i + "die2", mPlayers.get(i).getDice()[2]);
                retVal.put("Player"+i+"die3", mPlayers.get(i).getDice()[3]);
                retVal.put("Player"+i+"die4", mPlayers.get(i).getDice()[4]);
                retVal.put("PlayerPosition"+i, mPlayers.get(i).getPosition());
                retVal.put("PlayerStatus"+i, mPlayers.get(i).getStatus());
                retVal.put("PlayerGameStatus"+i, mPlayers.get(i).getGameStatus());
                retVal.put("PlayerStarted"+i, mPlayers.get(i).isStarted());
                retVal.put("PlayerFinished"+i, mPlayers.get(i).isFinished());
                retVal.put("PlayerLiar"+i, mPlayers.get(i).isLiar());
                retVal.put("PlayerName"+i, mPlayers.get(i).getPlayerName());

            }
            // Log entries are keyed Log0, Log1 and so on, but unPersist reads back only as many as
            // mTurnCounter.
            for (int i = 0; i < mGameLog.size(); i++) {
                retVal.put("Log"+i, mGameLog.get(i));
            }
            retVal.put("turnCounter", mTurnCounter);
            // The key "gameStarted" carries mGameFinished, and unPersist reads it back into
            // mGameFinished, so both sides keep that pairing.
            retVal.put("gameStarted", mGameFinished);
            retVal.put("currentBid", mCurrentBidAmount);
            retVal.put("currentFace", mCurrentBidFace);
            retVal.put("oneCalled", mOneHasBeenCalled);
            retVal.put("quickGame", mQuickGame);
            retVal.put("gameResult", mGameResult);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String st = retVal.toString();
        return st.getBytes(Charset.forName("UTF-8"));
    }



    /**
     * Null input yields an empty game, and a decoding failure returns null. Otherwise each
     * top-level field is set only when its key is present and keeps the no-argument constructor's
     * default if not.
     */
    public static DiceGame unPersist(byte[] byteArray) {
        DiceGame retVal;
        if (byteArray == null)
            retVal = new DiceGame();
        else {

            String st;
            try {
                st = new String(byteArray, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
            retVal = new DiceGame();
            ArrayList<Player> players = new ArrayList<>();
            try {
                JSONObject obj = new JSONObject(st);
                if (obj.has("turnCounter"))
                    retVal.mTurnCounter = obj.getInt("turnCounter");
                if (obj.has("gameStarted"))
                    retVal.mGameFinished = obj.getBoolean("gameStarted");
                if (obj.has("currentBid"))
                    retVal.mCurrentBidAmount = obj.getInt("currentBid");
                if (obj.has("currentFace"))
                    retVal.mCurrentBidFace = obj.getInt("currentFace");
                if (obj.has("oneCalled"))
                    retVal.mOneHasBeenCalled = obj.getBoolean("oneCalled");
                if (obj.has("gameResult"))
                    retVal.mGameResult = obj.getJSONArray("gameResult");
                if (obj.has("quickGame"))
                    retVal.mQuickGame = obj.getBoolean("quickGame");

                // The loop runs up to the restored turn counter, not over the stored log keys.
                // With turnCounter 2 and five stored entries, only Log0 and Log1 come back, and
                // with no turnCounter key no log is restored.
                for (int i = 0; i < retVal.mTurnCounter; i++){
                    if (obj.has("Log"+i)) {
                        retVal.addGameLog(obj.getString("Log" + i));
                    }
                }
                // A player is rebuilt only when every key except PlayerId and PlayerFinished is
                // present. A missing PlayerId gives an empty id, and the position comes from the
                // stored value rather than from i.
                for (int i = 0; i < MAX_PLAYER; i++) {

                    String pId = "";
                    // Five dice values are written into this array below, so Cup.MAX must be at
                    // least 5.
                    int[] set = new int[Cup.MAX];

                    if (obj.has("PlayerId"+i)) {
                        pId = obj.getString("PlayerId"+i);
                    }

                    if (obj.has("PlayerBid"+i) && obj.has("PlayerFace"+i) &&
                            obj.has("Player"+i+"die0") && obj.has("Player"+i+"die1") &&
                            obj.has("Player"+i+"die2") && obj.has("Player"+i+"die3") &&
                            obj.has("Player"+i+"die4") && obj.has("PlayerPosition"+i) &&
                            obj.has("PlayerStatus"+i) && obj.has("PlayerGameStatus"+i) &&
                            obj.has("PlayerStarted"+i) && obj.has("PlayerLiar"+i) &&
                            obj.has("PlayerName"+i)) {

                        Player p = new Player(pId, obj.getInt("PlayerPosition"+i),
                                obj.getString("PlayerName"+i));
                        p.setLiar(obj.getBoolean("PlayerLiar"+i));
                        p.setStatus(obj.getInt("PlayerStatus"+i));
                        p.setGameStatus(obj.getInt("PlayerGameStatus"+i));
                        p.setBid(obj.getInt("PlayerBid"+i));
                        p.setFace(obj.getInt("PlayerFace"+i));
                        p.setStarted(obj.getBoolean("PlayerStarted"+i));
                        // Older data without PlayerFinished defaults to true, the same value
                        // newGame sets.
                        if (obj.has("PlayerFinished"+i))
                            p.setFinished(obj.getBoolean("PlayerFinished"+i));
                        else
                            p.setFinished(true);

                        set[0] = obj.getInt("Player"+i+"die0");
                        set[1] = obj.getInt("Player"+i+"die1");
                        set[2] = obj.getInt("Player"+i+"die2");
                        set[3] = obj.getInt("Player"+i+"die3");
                        set[4] = obj.getInt("Player"+i+"die4");
                        p.setDice(set);
                        players.add(p);
                    }
                }
                // If no complete player was found, the empty list from the constructor is kept
                // instead of being replaced.
                if (players.size() > 0) {
                    retVal.mPlayers = players;
                }


            } catch (JSONException e) {
                // A JSONException part-way through still returns retVal with whatever fields were
                // set before the failure.
                e.printStackTrace();
            }

        }

        return retVal;
    }

    public ArrayList<Player> getPlayers() {
        return mPlayers;
    }

    /**
     * Only the two list-taking constructors set this, so it is null for games from the other
     * constructors or from unPersist, since persist does not store it.
     */
    public ArrayList<String> getPlayersId() {
        return mPlayerIds;
    }

    public void setPlayers(ArrayList<Player> players) {
        this.mPlayers = players;
    }

    public Boolean getOneHasBeenCalled() {
        return mOneHasBeenCalled;
    }

    public void setOneHasBeenCalled(Boolean oneHasBeenCalled) {
        this.mOneHasBeenCalled = oneHasBeenCalled;
    }

    public boolean isGameFinished() {
        return mGameFinished;
    }

    public void setGameFinished(boolean gameFinished) {
        this.mGameFinished = gameFinished;
    }

    public int getCurrentBidAmount() {
        return mCurrentBidAmount;
    }

    public void setCurrentBidAmount(int currentBidAmount) {
        this.mCurrentBidAmount = currentBidAmount;
    }

    public int getCurrentBidFace() {
        return mCurrentBidFace;
    }

    public void setCurrentBidFace(int currentBidFace) {
        this.mCurrentBidFace = currentBidFace;
    }

    public void addGameLog(String log) {
        mGameLog.add( log);
    }

    public ArrayList<String> getGameLog () {
        return mGameLog;
    }

    /**
     * This is a linear search that returns the first player with an equal id, or null when none
     * matches.
     */
    public Player getPlayerById(String id){
        for (int i = 0; i < mPlayers.size(); i++) {
            if (mPlayers.get(i).getPlayerId().equals(id)) {
                return mPlayers.get(i);
            }
        }
        return null;
    }
    /**
     * Returns a new list in player order, which is empty when every player has the given id.
     */
    public ArrayList<Player> getOtherPlayers(String id){
        ArrayList<Player> players = new ArrayList<>();
        for (int i = 0; i < mPlayers.size(); i++) {
            if (!mPlayers.get(i).getPlayerId().equals(id)) {
                players.add(mPlayers.get(i));
            }
        }
        return players;
    }

    public JSONArray getGameResult() {
        return mGameResult;
    }

    public void setGameResult(JSONArray gameResult) {
        mGameResult = gameResult;
    }

    public Boolean getQuickGame() {
        return mQuickGame;
    }

    public void setQuickGame(Boolean quickGame) {
        mQuickGame = quickGame;
    }

    /**
     * Only the count-based constructor sets this to SINGLE; otherwise it is 0, and it is not
     * persisted.
     */
    public int getGameType() {
        return mGameType;
    }

    /**
     * Adds up the integer values in every player's dice array rather than counting dice; two
     * players each holding 1, 2, 3, 4, 5 give 30.
     */
    public int getAllDice() {
        int total = 0;
        for (int i = 0; i < mPlayers.size(); i++) {
            for (int j = 0; j < mPlayers.get(i).getDice().length; j++) {
                total += mPlayers.get(i).getDice()[j];

            }
        }
        return total;
    }
}
