/*
 * Process-wide holder for two JSON arrays, one of stats and one of events. init must run first: it
 * stores the context and creates an instance with empty arrays, and getInstance returns null until
 * then. Calling init again drops everything collected.
 */
package com.dalvafen.modulelist.analytics;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatCache {

    private static StatCache instance;
    private static Context appContext;

    public static StatCache getInstance(){
        return instance;
    }

    public static void init(Context context){
        appContext = context;
        instance = new StatCache();
        instance.initArrays();
    }

    public JSONArray getEventArray() {
        return eventArray;
    }

    public JSONArray getStatArray() {
        return statArray;
    }

    private JSONArray statArray;
    private JSONArray eventArray;

    public void initArrays(){
        statArray = new JSONArray();
        eventArray = new JSONArray();
    }

    public void addEvent(JSONObject event){
        try {
            this.eventArray.put(event);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each stat becomes an object with the name under "P" and the count under "S".
     */
    public void addStat(String statName , long statCount){
        try {
            JSONObject stat = new JSONObject();
            stat.put("P",statName);
            stat.put("S",statCount);
            this.statArray.put(stat);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

}
