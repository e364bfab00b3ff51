/*
 * Parse object of class "Player" for one player in a saved game. The data constructor keeps values
 * in plain fields, and savePlayer copies them onto the object with put. The getters read the
 * stored Parse fields, while the setters change only the plain fields. A setter's value therefore
 * reaches a getter only after the next savePlayer, and a freshly constructed player has nothing
 * for its getters to read until then.
 */
package com.jalnoza.jalnoza;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import org.json.JSONArray;

@ParseClassName("Player")
public class ParsePlayer extends ParseObject {

    private String pPlayerId, pPlayerName;
    private JSONArray pAllPlayerIds, pAllPlayerNames, pDice;
    private int pStatus;

    public ParsePlayer() {}

    /**
     * The dice are copied into a new JSONArray in order. The two player arrays are kept by
     * reference, so later changes to them show up in what savePlayer stores.
     */
    public ParsePlayer(String playerId, String playerName, int state, int[] dice, JSONArray playerIds, JSONArray playerNames) {
        pPlayerId = playerId;
        pPlayerName = playerName;
        pDice = new JSONArray();
        pAllPlayerIds = playerIds;
        pAllPlayerNames = playerNames;
        pStatus = state;

        for (int i=0; i<dice.length; i++) {
            pDice.put(dice[i]);
        }
    }

    /**
     * Links this player to game through the "parent" field; ParseGame.saveGame calls this for each
     * of its players.
     */
    public void savePlayer(ParseGame game) {
        put("parent", game);
        put("playerId", pPlayerId);
        put("playerName", pPlayerName);
        put("status", pStatus);
        put("dice", pDice);
        put("playerIds", pAllPlayerIds);
        put("playerNames", pAllPlayerNames);
    }

    public String getPlayerName() {
        return getString("playerName");
    }

    public void setPlayerName(String pPlayerName) {
        this.pPlayerName = pPlayerName;
    }

    public String getPlayerId() {
        return getString("playerId");
    }

    public void setPlayerId(String pPlayerId) {
        this.pPlayerId = pPlayerId;
    }

    public JSONArray getAllPlayerIds() {
        return getJSONArray("playerIds");
    }

    public void setAllPlayerIds(JSONArray pAllPlayerIds) {
        this.pAllPlayerIds = pAllPlayerIds;
    }

    public JSONArray getAllPlayerNames() {
        return getJSONArray("playerNames");
    }

    public void setAllPlayerNames(JSONArray pAllPlayerNames) {
        this.pAllPlayerNames = pAllPlayerNames;
    }

    /**
     * getInt returns 0 when "status" has not been set.
     */
    public int getStatus() {
        return getInt("status");
    }

    public void setStatus(int pStatus) {
        this.pStatus = pStatus;
    }

    public JSONArray getDice() {
        return getJSONArray("dice");
    }

    public void setDice(JSONArray pDice) {
        this.pDice = pDice;
    }


}
