/*
 * Keeps a win and loss tally for one match, along with its opponents. The opponents are held
 * either as a list or as a display string that starts with "Me vs. ".
 */
package com.jalnoza.jalnoza;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Score {
    private int mWins;
    private int mLoses;
    private ArrayList<String> mOppNameList;
    /**
     * Constructors that set a list or a full string leave this prefix untouched or replace it
     * outright. Only the JSONArray constructor appends to it.
     */
    private String mOppNames = "Me vs. ";

    public Score(){
        mOppNameList = new ArrayList<String>();
        this.mWins = 0;
        this.mLoses = 0;
    }

    public Score(String nameList){
        this.mOppNames = nameList;
        this.mWins = 0;
        this.mLoses = 0;
    }

    public Score(ArrayList<String> nameList){
        this.mOppNameList = nameList;
        this.mWins = 0;
        this.mLoses = 0;
    }

    /**
     * Wins and losses start at zero by default, and only the name string is built. An entry
     * without a readable "name" adds no text but still gets its comma. For example, entries A and
     * B give "Me vs. A,B".
     */
    public Score(JSONArray nameList){
        for(int i=0; i<nameList.length(); i++){
            try {
                JSONObject jsonObject = nameList.getJSONObject(i);
                mOppNames += jsonObject.getString("name");
            } catch (JSONException e) {

            }
            if(i<nameList.length()-1)
                mOppNames+=",";
        }
    }

    public int getWins(){
        return mWins;
    }

    public void addWin(){
        mWins++;
    }

    public ArrayList<String> getOppNameList(){
        return mOppNameList;
    }

    public void setOppNameList(ArrayList<String> list){
        mOppNameList = list;
    }

    public int getLoses(){
        return mLoses;
    }

    public void addLose(){
        mLoses++;
    }

    public String getOppNames() {
        return mOppNames;
    }

    public void setOppNames(String oppNames) {
        mOppNames = oppNames;
    }
}
