/*
 * Parse object of class "Game" that builds a saveable snapshot of a game. The constructor turns
 * each Player into a ParsePlayer holding every other player's id and name, and splits each log
 * string into a JSON entry. saveGame then puts the log on this object and has each ParsePlayer put
 * its fields with this game as parent. put only sets fields locally; none of these methods calls
 * save.
 */
package com.jalnoza.jalnoza;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ParseClassName("Game")
public class ParseGame extends ParseObject {

    private JSONArray pLog;
    private JSONArray pAllPlayerIds;
    private JSONArray pAllPlayerNames;
    private ArrayList<ParsePlayer> pPlayers;
    private Map<String, String> pAllPlayerMap = new TreeMap<String, String>();

    /**
     * Parse needs a no-argument constructor to create subclass instances itself, for example when
     * loading objects from the server.
     */
    public ParseGame() {}

    public ParseGame(ArrayList<String> log, ArrayList<Player> players) {
        pPlayers = new ArrayList<ParsePlayer>();
        pLog = new JSONArray();
        ParsePlayer p;
        JSONObject logEntry, idJson, nameJson;
        String[] logSplit;

        // A TreeMap keyed by player id, so each player's lists come out sorted by id, and
        // duplicate ids collapse to the last name given.
        pAllPlayerMap = new TreeMap<String, String>();

        for (int i=0; i<players.size(); i++){
            pAllPlayerMap.put(players.get(i).getPlayerId(), players.get(i).getPlayerName());
        }

        for (int i=0; i<players.size(); i++) {
            // Fresh arrays for each player, holding every id except that player's own as parallel
            // lists of {"id":…} and {"name":…} objects. Example: with ids a, b and c, player b
            // gets ids [a, c].
            pAllPlayerIds = new JSONArray();
            pAllPlayerNames = new JSONArray();

            for (Map.Entry<String, String> entry : pAllPlayerMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!key.equals(players.get(i).getPlayerId())) {
                    idJson = new JSONObject();
                    nameJson = new JSONObject();
                    try {
                        idJson.put("id", key);
                        nameJson.put("name", value);

                        pAllPlayerIds.put(idJson);
                        pAllPlayerNames.put(nameJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            p = new ParsePlayer(players.get(i).getPlayerId(), players.get(i).getPlayerName(),
                    players.get(i).getGameStatus(), players.get(i).getDice(), pAllPlayerIds, pAllPlayerNames);
            pPlayers.add(p);
        }
        for (int i=0; i!=log.size(); i++) {
            logEntry = new JSONObject();
            // Each log string needs at least four comma-separated fields (id, name, bid, face);
            // fewer throws ArrayIndexOutOfBoundsException, which the JSONException catch does not
            // handle.
            logSplit = log.get(i).split(",");
            try {
                logEntry.put("Id", logSplit[0]);
                logEntry.put("Name", logSplit[1]);
                logEntry.put("Bid", logSplit[2]);
                logEntry.put("Face", logSplit[3]);

                pLog.put(logEntry);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires the data constructor, because the no-argument constructor leaves pLog and pPlayers
     * unset.
     */
    public void saveGame() {
        put("log", pLog);
        for (ParsePlayer p: pPlayers) {
            p.savePlayer(this);
        }
    }

    /**
     * Returns the internal list itself, not a copy; it is null for instances made with the
     * no-argument constructor.
     */
    public ArrayList<ParsePlayer> getPlayers() {
        return this.pPlayers;
    }
}
