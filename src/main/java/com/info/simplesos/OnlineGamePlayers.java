/*
 * Data record for one match request under OnlineGame. OnlineAdapter writes it with setValue and
 * reads it back with getValue. The object mapping relies on the empty constructor and the getter
 * and setter pairs.
 */
package com.info.simplesos;

public class OnlineGamePlayers {
    private String playerName;
    private int playerScore,hamle;
    private String firstPlayer;
    private String matchedPlayer;

    public OnlineGamePlayers(){

    }

    /**
     * Arguments are positional: the third fills firstPlayer and the fourth fills matchedPlayer, so
     * callers must pass them in exactly this order.
     */
    public OnlineGamePlayers(String playerName, int playerScore, String firstPlayer, String matchedPlayer, int hamle) {
        this.playerName=playerName;
        this.playerScore=playerScore;
        this.firstPlayer=firstPlayer;
        this.matchedPlayer=matchedPlayer;
        this.hamle=hamle;
    }

    public String getFirstPlayer() {
        return firstPlayer;
    }

    public int getHamle() {
        return hamle;
    }

    public String getMatchedPlayer() {
        return matchedPlayer;
    }

    public String getPlayerName() {
        return playerName;
    }

    public int getPlayerScore() {
        return playerScore;
    }

    public void setFirstPlayer(String firstPlayer) {
        this.firstPlayer = firstPlayer;
    }

    public void setHamle(int hamle) {
        this.hamle = hamle;
    }

    public void setMatchedPlayer(String matchedPlayer) {
        this.matchedPlayer = matchedPlayer;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setPlayerScore(int playerScore) {
        this.playerScore = playerScore;
    }

}
