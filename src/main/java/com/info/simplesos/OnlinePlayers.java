/*
 * Presence record for one entry in online_room, mapped to and from the database through the empty
 * constructor and the getter and setter pairs. Two display helpers used by the player cards sit
 * alongside: one trims the username and one turns a stored avatar string into a drawable resource
 * id.
 */
package com.info.simplesos;

import android.util.Log;

public class OnlinePlayers {
    private String username,userAvatar;
    private int userScore;
    private boolean userIsOnline;

    public OnlinePlayers(){

    }

    public OnlinePlayers( String username, String userAvatar, int userScore,boolean userIsOnline) {
        this.username=username;
        this.userAvatar=userAvatar;
        this.userScore=userScore;
        this.userIsOnline=userIsOnline;

    }

    /**
     * Returns the given username without its last six characters, built one character at a time;
     * for example, an 11-character name yields its first 5 characters. A name of six characters or
     * fewer gives a size of 0 or less, so the loop never runs and the result is empty. It uses the
     * parameter, not the field.
     */
    public String getName(String username){
        int size = username.length()-6;
        String randomUserName="";
        for (int i=0; i< size;i++){
            randomUserName=randomUserName+username.charAt(i);
        }
        Log.e("RandomUserNameCut",randomUserName);
        return randomUserName;
    }

    /**
     * Maps a stored avatar string to the matching drawable id, comparing against twelve exact
     * strings. A null avatar gives the end-game icon. A non-null string that matches none of the
     * cases gives 0, which setBackgroundResource treats as clearing the background.
     */
    public Integer getDrawable(String userAvatar){
        int id;
        if (userAvatar!=null){
            switch (userAvatar){
                case "com.info.simplesos:id/players_m1":
                    id=R.drawable.players_m1;
                    break;
                case "com.info.simplesos:id/players_m2":
                    id=R.drawable.players_m2;
                    break;
                case "com.info.simplesos:id/players_m3":
                    id=R.drawable.players_m3;
                    break;
                case "com.info.simplesos:id/players_m4":
                    id=R.drawable.players_m4;
                    break;
                case "com.info.simplesos:id/players_m5":
                    id=R.drawable.players_m5;
                    break;
                case "com.info.simplesos:id/players_m6":
                    id=R.drawable.players_m6;
                    break;
                case "com.info.simplesos:id/players_w1":
                    id=R.drawable.players_w1;
                    break;
                case "com.info.simplesos:id/players_w2":
                    id=R.drawable.players_w2;
                    break;
                case "com.info.simplesos:id/players_w3":
                    id=R.drawable.players_w3;
                    break;
                case "com.info.simplesos:id/players_w4":
                    id=R.drawable.players_w4;
                    break;
                case "com.info.simplesos:id/players_w5":
                    id=R.drawable.players_w5;
                    break;
                case "com.info.simplesos:id/players_w6":
                    id=R.drawable.players_w6;
                    break;
                default:
                    id=0;
            }
        }else {
            id=R.drawable.ic_end_game_black_24dp;
        }

        return id;
    }


    public String getUserAvatar() {
        return userAvatar;
    }

    public int getUserScore() {
        return userScore;
    }

    public String getUsername() {
        return username;
    }

    public boolean isUserIsOnline() {
        return userIsOnline;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserIsOnline(boolean userIsOnline) {
        this.userIsOnline = userIsOnline;
    }

    public void setUserScore(int userScore) {
        this.userScore = userScore;
    }

    public void setUsername(String username) {
        this.username = username;
    }


}
