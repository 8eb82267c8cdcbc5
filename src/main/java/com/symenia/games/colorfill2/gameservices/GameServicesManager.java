/*
 * Turns gameplay events into achievement unlocks, incremental achievement steps and leaderboard
 * scores on a GameServicesInterface, and runs the real-time multiplayer room flow between that
 * interface and the game's screens. Most methods first check that the interface is present and
 * connected, so with no backend or no sign-in they do nothing, or return false or null. The two
 * screen openers and login are the exceptions: they only need a non-null interface and can start a
 * sign-in. Each room flow creates or joins a room, opens the waiting window once the room is
 * created or joined, and then forwards start, peer-left, error and message callbacks to
 * multiplayerGameScreen. Leaving the waiting window in either way leaves the room and returns to
 * multiplayerScreen.
 */
package com.symenia.games.colorfill2.gameservices;

import com.symenia.games.colorfill2.ColorFill2Game;
import com.symenia.games.colorfill2.enums.StageType;
import com.symenia.games.gameservices.GameServicesInterface;
import com.symenia.games.gameservices.GameServicesLoginInterface;
import com.symenia.games.gameservices.InvitationListener;
import com.symenia.games.gameservices.InvitationWindowListener;
import com.symenia.games.gameservices.PlayerInfo;
import com.symenia.games.gameservices.ReliableMessageListener;
import com.symenia.games.gameservices.RoomInfo;
import com.symenia.games.gameservices.RoomListener;
import com.symenia.games.gameservices.WaitingWindowListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no counters or streaks of its own. Each event is sent as a step of 1 or an unlock, and
 * level, streak, victories and category completion are read from game when needed.
 */
public class GameServicesManager {
    /**
     * Public so that other code can pass these ids to openLeaderboardScreen. The multiplayer board
     * is raised by 1 per online win, while the levels board is set to the player's level.
     */
    public static final String LEADERBOARD_MULTIPLAYER = "leaderboard_multiplayer";
    public static final String LEADERBOARD_PLAYER_LEVELS = "leaderboard_player_levels";
    /**
     * The achievement keys are private, so only the event methods below decide when each one is
     * unlocked or stepped. They are sent to the service exactly as written.
     */
    private static final String ACHIEVEMENT_1000_MULTIPLAYER_GAMES = "achievement_1000_multiplayer_games"; //completa 1000 partidas multijugador
    private static final String ACHIEVEMENT_1000_OFFLINE_GAMES = "achievement_1000_offline_games";
    private static final String ACHIEVEMENT_100_MULTIPLAYER_GAMES = "achievement_100_multiplayer_games";
    private static final String ACHIEVEMENT_100_OFFLINE_GAMES = "achievement_100_offline_games";
    private static final String ACHIEVEMENT_10_MULTIPLAYER_GAMES = "achievement_10_multiplayer_games";
    private static final String ACHIEVEMENT_10_OFFLINE_GAMES = "achievement_10_offline_games"; //completa 10 partidas offline
    private static final String ACHIEVEMENT_1_MULTIPLAYER_GAME = "achievement_1_multiplayer_game"; //completa una partida multijugador
    private static final String ACHIEVEMENT_500_MULTIPLAYER_GAMES = "achievement_500_multiplayer_games";
    private static final String ACHIEVEMENT_500_OFFLINE_GAMES = "achievement_500_offline_games";
    private static final String ACHIEVEMENT_50_OFFLINE_GAMES = "achievement_50_offline_games";
    private static final String ACHIEVEMENT_COMPLETE_9_MANIA = "achievement_complete_9_mania"; //todos los mapas hechos
    private static final String ACHIEVEMENT_COMPLETE_BLOCKS = "achievement_complete_blocks"; //todos los mapas hechos
    private static final String ACHIEVEMENT_COMPLETE_CHRISTMAS = "achievement_complete_christmas"; //todos los mapas hechos
    private static final String ACHIEVEMENT_COMPLETE_CLASSICS = "achievement_complete_classics"; //todos los mapas hechos
    private static final String ACHIEVEMENT_COMPLETE_CURVES = "achievement_complete_curves"; //todos los mapas hechos
    private static final String ACHIEVEMENT_COMPLETE_MIXED = "achievement_complete_mixed"; //todos los mapas hechos
    private static final String ACHIEVEMENT_COMPLETE_RECTANGLES = "achievement_complete_rectangles"; //todos los mapas hechos
    private static final String ACHIEVEMENT_COMPLETE_SPECIALS = "achievement_complete_specials"; //todos los mapas hechos
    private static final String ACHIEVEMENT_COMPLETE_TRIANGLES = "achievement_complete_triangles"; //todos los mapas hechos
    private static final String ACHIEVEMENT_FAST_THINKER = "achievement_fast_thinker"; //completa un mapa en menos de 10 segundos
    private static final String ACHIEVEMENT_INVITE_10_FRIENDS = "achievement_invite_10_friends"; //invita a 10 amigos
    private static final String ACHIEVEMENT_REACH_LEVEL_10 = "achievement_reach_level_10"; //alcanza el nivel 10
    private static final String ACHIEVEMENT_REACH_LEVEL_100 = "achievement_reach_level_100"; //alcanza el nivel 100
    private static final String ACHIEVEMENT_REACH_LEVEL_150 = "achievement_reach_level_150"; //alcanza el nivel 150
    private static final String ACHIEVEMENT_REACH_LEVEL_2 = "achievement_reach_level_2"; //alcanza el nivel 2
    private static final String ACHIEVEMENT_REACH_LEVEL_50 = "achievement_reach_level_50"; //alcanza el nivel 50
    private static final String ACHIEVEMENT_SLOW_THINKER = "achievement_slow_thinker"; //tarda 10 minutos o mas en completar un mapa
    private static final String ACHIEVEMENT_USE_100_CLUES = "achievement_use_100_clues"; //usa 100 pistas
    private static final String ACHIEVEMENT_USE_10_CLUES = "achievement_use_10_clues"; //usa 10 pistas
    private static final String ACHIEVEMENT_USE_1_CLUE = "achievement_use_1_clue"; //usa una pista
    private static final String ACHIEVEMENT_WIN_1000_MULTIPLAYER_GAMES = "achievement_win_1000_multiplayer_games";
    private static final String ACHIEVEMENT_WIN_100_MULTIPLAYER_GAMES = "achievement_win_100_multiplayer_games";
    private static final String ACHIEVEMENT_WIN_10_CONSECUTIVE_MULTIPLAYER_GAMES = "achievement_win_10_consecutive_multiplayer_games"; //gana 10 partidas multijugador seguidas
    private static final String ACHIEVEMENT_WIN_10_MULTIPLAYER_GAMES = "achievement_win_10_multiplayer_games"; //gana 10 partidas multijugador
    private static final String ACHIEVEMENT_WIN_1_MULTIPLAYER_GAME = "achievement_win_1_multiplayer_game"; //gana una partida multijugador
    private static final String ACHIEVEMENT_WIN_500_MULTIPLAYER_GAMES = "achievement_win_500_multiplayer_games";
    private static final String ACHIEVEMENT_WIN_5_CONSECUTIVE_MULTIPLAYER_GAMES = "achievement_win_5_consecutive_multiplayer_games"; //gana 5 partidas multijugador seguidas
    /**
     * May be null, and every method checks for that before using it. It is set once in the
     * constructor and never reassigned.
     */
    private GameServicesInterface gameServicesInterface;
    /**
     * Supplies local state (streak, player level, saved victories, category completion) and owns
     * the screens that the room callbacks switch between.
     */
    private ColorFill2Game game;

    /**
     * Neither argument is checked here. A null interface is absorbed by the guards in each method,
     * but a null game throws as soon as a method reads a screen or a local stat.
     */
    public GameServicesManager(ColorFill2Game game, GameServicesInterface gameServicesInterface) {
        this.gameServicesInterface = gameServicesInterface;
        this.game = game;
    }


    /**
     * Called once per finished single-player stage. Each incremental achievement has its own
     * target, so one finish adds 1 to all five counters. pieces and level are not read here.
     */
    public void offlineStageComplete(StageType stageType, int pieces, int level, long totalMapTime) {
        // Offline guard: when not connected, nothing is sent and nothing is queued here to be sent
        // later, so these counters only move for games finished while signed in.
        if (gameServicesInterface != null && gameServicesInterface.isConnected()) {
            //de 10 a 1000 juegos offline (incremental)
            gameServicesInterface.incrementAchievement(ACHIEVEMENT_10_OFFLINE_GAMES, 1);
            gameServicesInterface.incrementAchievement(ACHIEVEMENT_50_OFFLINE_GAMES, 1);
            gameServicesInterface.incrementAchievement(ACHIEVEMENT_100_OFFLINE_GAMES, 1);
            gameServicesInterface.incrementAchievement(ACHIEVEMENT_500_OFFLINE_GAMES, 1);
            gameServicesInterface.incrementAchievement(ACHIEVEMENT_1000_OFFLINE_GAMES, 1);
            //completar todos los mapas de un tipo (blocks, special etc)
            if (game.singlePlayerScreen.isCategortComplete(stageType)) {
                // A StageType value with no case here matches nothing in the switch and unlocks
                // nothing.
                switch (stageType) {
                    case BLOCK:
                        gameServicesInterface.unlockAchievement(ACHIEVEMENT_COMPLETE_BLOCKS);
                        break;
                    case CLASSIC:
                        gameServicesInterface.unlockAchievement(ACHIEVEMENT_COMPLETE_CLASSICS);
                        break;
                    case CURVE:
                        gameServicesInterface.unlockAchievement(ACHIEVEMENT_COMPLETE_CURVES);
                        break;
                    case MIX:
                        gameServicesInterface.unlockAchievement(ACHIEVEMENT_COMPLETE_MIXED);
                        break;
                    case TRIANGLE:
                        gameServicesInterface.unlockAchievement(ACHIEVEMENT_COMPLETE_TRIANGLES);
                        break;
                    case SPECIAL:
                        gameServicesInterface.unlockAchievement(ACHIEVEMENT_COMPLETE_SPECIALS);
                        break;
                    case RECTANGLE:
                        gameServicesInterface.unlockAchievement(ACHIEVEMENT_COMPLETE_RECTANGLES);
                        break;
                    case CHRISTMAS:
                        gameServicesInterface.unlockAchievement(ACHIEVEMENT_COMPLETE_CHRISTMAS);
                        break;
                    case NINE_MANIA:
                        gameServicesInterface.unlockAchievement(ACHIEVEMENT_COMPLETE_9_MANIA);
                        break;
                }
            }
            // Example: 9500 and 10000 unlock fast thinker, because the bound is inclusive. Values
            // from 10001 to 599999 unlock neither achievement, and 600000 or more unlocks slow
            // thinker. The else makes the two exclusive for a single finish.
            if (totalMapTime <= 10000) {
                //si completa un mapa en 10 minutos o mas, o en 10 segundos o menos
                gameServicesInterface.unlockAchievement(ACHIEVEMENT_FAST_THINKER);
            } else if (totalMapTime >= 600000) {
                gameServicesInterface.unlockAchievement(ACHIEVEMENT_SLOW_THINKER);
            }
        }
    }

    /**
     * won only adds the leaderboard step and the win steps. The played-game steps and the streak
     * checks run on every call, whether the game was won or lost.
     */
    public void onlineStageComplete(boolean won) {
        if (gameServicesInterface != null && gameServicesInterface.isConnected()) {
            //jugar primera partida multijugador
            gameServicesInterface.unlockAchievement(ACHIEVEMENT_1_MULTIPLAYER_GAME);
            gameServicesInterface.incrementAchievement(ACHIEVEMENT_10_MULTIPLAYER_GAMES, 1);
            gameServicesInterface.incrementAchievement(ACHIEVEMENT_100_MULTIPLAYER_GAMES, 1);
            gameServicesInterface.incrementAchievement(ACHIEVEMENT_500_MULTIPLAYER_GAMES, 1);
            gameServicesInterface.incrementAchievement(ACHIEVEMENT_1000_MULTIPLAYER_GAMES, 1);
            //ganar primera partida multijugador
            if (won) {
                // Raised by 1 rather than set to a total, so the board value grows by one for each
                // won game reported while connected.
                gameServicesInterface.incrementLeaderboardScore(LEADERBOARD_MULTIPLAYER, 1);
                gameServicesInterface.unlockAchievement(ACHIEVEMENT_WIN_1_MULTIPLAYER_GAME);
                gameServicesInterface.incrementAchievement(ACHIEVEMENT_WIN_10_MULTIPLAYER_GAMES, 1);
                gameServicesInterface.incrementAchievement(ACHIEVEMENT_WIN_100_MULTIPLAYER_GAMES, 1);
                gameServicesInterface.incrementAchievement(ACHIEVEMENT_WIN_500_MULTIPLAYER_GAMES, 1);
                gameServicesInterface.incrementAchievement(ACHIEVEMENT_WIN_1000_MULTIPLAYER_GAMES, 1);
            }
            //ganar 5 o 10 veces seguidas
            int consecutiveMultiplayerWins = game.getConsecutiveMultiplayerWins();
            if (consecutiveMultiplayerWins >= 5) {
                gameServicesInterface.unlockAchievement(ACHIEVEMENT_WIN_5_CONSECUTIVE_MULTIPLAYER_GAMES);
            }
            if (consecutiveMultiplayerWins >= 10) {
                gameServicesInterface.unlockAchievement(ACHIEVEMENT_WIN_10_CONSECUTIVE_MULTIPLAYER_GAMES);
            }
        }
    }

    /**
     * Called from onStartGame in the friend-picker flow, so one step is counted for each started
     * game from the picker, not one for each person picked.
     */
    public void friendInvited() {
        if (gameServicesInterface != null && gameServicesInterface.isConnected()) {
            gameServicesInterface.incrementAchievement(ACHIEVEMENT_INVITE_10_FRIENDS, 1);
        }
    }

    /**
     * Sets the levels leaderboard first, then unlocks every level achievement whose threshold the
     * level has reached. Each threshold is tested on its own, so a big jump unlocks several at
     * once. Example: level 60 unlocks the 2, 10 and 50 achievements; level 150 unlocks all five.
     */
    public void levelUp(int level) {
        if (gameServicesInterface != null && gameServicesInterface.isConnected()) {
            gameServicesInterface.updateLeaderboardScore(LEADERBOARD_PLAYER_LEVELS, level);
            if (level >= 2) {
                gameServicesInterface.unlockAchievement(ACHIEVEMENT_REACH_LEVEL_2);
            }
            if (level >= 10) {
                gameServicesInterface.unlockAchievement(ACHIEVEMENT_REACH_LEVEL_10);
            }
            if (level >= 50) {
                gameServicesInterface.unlockAchievement(ACHIEVEMENT_REACH_LEVEL_50);
            }
            if (level >= 100) {
                gameServicesInterface.unlockAchievement(ACHIEVEMENT_REACH_LEVEL_100);
            }
            if (level >= 150) {
                gameServicesInterface.unlockAchievement(ACHIEVEMENT_REACH_LEVEL_150);
            }
        }
    }

    /**
     * Each clue use sends the first-clue unlock and steps both clue counters by 1, so the three
     * move together.
     */
    public void useClue() {
        if (gameServicesInterface != null && gameServicesInterface.isConnected()) {
            gameServicesInterface.unlockAchievement(ACHIEVEMENT_USE_1_CLUE);
            gameServicesInterface.incrementAchievement(ACHIEVEMENT_USE_10_CLUES, 1);
            gameServicesInterface.incrementAchievement(ACHIEVEMENT_USE_100_CLUES, 1);
        }
    }

    //al tener sesion iniciada, actualiza en el leaderboard y revisa si se necesita
    //desbloquear algun logro por alcanzar cierto nivel
    public void playerLevelUp(int level) {
        if (gameServicesInterface != null && gameServicesInterface.isConnected()) {
            if (level >= 2) {
                gameServicesInterface.unlockAchievement(ACHIEVEMENT_REACH_LEVEL_2);
            }
            if (level >= 10) {
                gameServicesInterface.unlockAchievement(ACHIEVEMENT_REACH_LEVEL_10);
            }
            if (level >= 50) {
                gameServicesInterface.unlockAchievement(ACHIEVEMENT_REACH_LEVEL_50);
            }
            if (level >= 100) {
                gameServicesInterface.unlockAchievement(ACHIEVEMENT_REACH_LEVEL_100);
            }
            gameServicesInterface.updateLeaderboardScore(LEADERBOARD_PLAYER_LEVELS, level);
        }
    }


    /**
     * Needs only a non-null interface. When not connected, it starts a sign-in and opens the
     * achievement screen only from the connected callback.
     */
    public void openAchievementScreen() {
        if (gameServicesInterface != null) {
            if (gameServicesInterface.isConnected()) {
                gameServicesInterface.loadAchievementsScreen();
            } else {
                gameServicesInterface.login(new GameServicesLoginInterface() {
                    @Override
                    public void connected() {
                        // The cancelled-sign-in flag is cleared before the screen opens, and the
                        // game is told that login finished only after the screen request has been
                        // made.
                        game.setUserCancelledSignIn(false);
                        gameServicesInterface.loadAchievementsScreen();
                        game.gameServicesLoginFinished();
                    }

                    @Override
                    public void connectionFailed() {
                        // A failed sign-in is stored as a user cancel. The screen is not opened,
                        // and nothing here retries.
                        game.setUserCancelledSignIn(true);
                    }

                    @Override
                    public void connectionSuspended() {

                    }

                    @Override
                    public void achievementsDataObtained() {

                    }
                });
            }
        }
    }

    /**
     * leaderboardId is final so that the anonymous listener can still use it after sign-in
     * completes. Otherwise this follows the same connect-or-login path as openAchievementScreen.
     */
    public void openLeaderboardScreen(final String leaderboardId) {
        if (gameServicesInterface != null) {
            if (gameServicesInterface.isConnected()) {
                gameServicesInterface.loadLeaderboardScreen(leaderboardId);
            } else {
                gameServicesInterface.login(new GameServicesLoginInterface() {
                    @Override
                    public void connected() {
                        // Same order as the achievement path: clear the cancel flag, open the
                        // requested board, then tell the game that login finished.
                        game.setUserCancelledSignIn(false);
                        gameServicesInterface.loadLeaderboardScreen(leaderboardId);
                        game.gameServicesLoginFinished();
                    }

                    @Override
                    public void connectionFailed() {
                        game.setUserCancelledSignIn(true);
                    }

                    @Override
                    public void connectionSuspended() {

                    }

                    @Override
                    public void achievementsDataObtained() {

                    }
                });
            }
        }
    }

    /**
     * Requires a connected session. The game screen is shown and init runs before the picker
     * opens, which is why cancelling the picker has to switch back to multiplayerScreen.
     */
    public void startFriendMultiplayerInvitation() {
        if (gameServicesInterface != null && gameServicesInterface.isConnected()) {
            game.setScreen(game.multiplayerGameScreen);
            game.multiplayerGameScreen.init();
            gameServicesInterface.openPlayerPickerWindow(new InvitationListener() {
                @Override
                public void invitationsSelected(ArrayList<String> invitations, int minAutomatchingPlayers, int maxAutomatchingPlayers) {
                    // The picked ids and the automatch bounds reported by the picker go straight
                    // into room creation. From here, the room listener below drives the rest of
                    // the match.
                    gameServicesInterface.createGameRoom(invitations, minAutomatchingPlayers, maxAutomatchingPlayers, new RoomListener() {
                        @Override
                        public void onJoinedRoom(int statusCode) {
                        }

                        @Override
                        public void onLeftRoom(int statusCode) {
                        }

                        @Override
                        public void onRoomConnecting() {
                        }

                        @Override
                        public void onRoomAutoMatching() {
                        }

                        @Override
                        public void onPeerInvitedToRoom(List<String> participantIds) {
                        }

                        @Override
                        public void onPeerJoined(List<String> participantIds) {
                        }

                        @Override
                        public void onPeerLeft(List<String> participantIds) {
                            // A peer leaving at any point after the room exists is reported to the
                            // game screen, which decides how the match reacts.
                            game.multiplayerGameScreen.playerLeftRoom();
                        }

                        @Override
                        public void onRoomConnected(int statusCode) {
                        }

                        @Override
                        public void onRoomCreated(int statusCode) {
                            // The creating side opens the waiting window as soon as the room
                            // exists. onStartGame starts play and also records the invite step
                            // through friendInvited.
                            gameServicesInterface.openWaitingRoomWindow(2, new WaitingWindowListener() {
                                @Override
                                public void onStartGame() {
                                    game.multiplayerGameScreen.gameStart();
                                    friendInvited();
                                }

                                @Override
                                public void onWindowDismissed() {
                                    // Dismissing the window and being told the room was left take
                                    // the same path: leave the room through the service, then
                                    // return to multiplayerScreen.
                                    gameServicesInterface.leaveRoom();
                                    game.setScreen(game.multiplayerScreen);
                                }

                                @Override
                                public void onRoomLeft() {
                                    gameServicesInterface.leaveRoom();
                                    game.setScreen(game.multiplayerScreen);
                                }
                            });
                        }

                        @Override
                        public void onRoomCreationError() {
                            // Creation failures are shown on multiplayerGameScreen, which is
                            // already the active screen at this point.
                            game.multiplayerGameScreen.error();
                        }

                        @Override
                        public void onConnectedToRoom() {

                        }

                        @Override
                        public void onDisconnectedFromRoom() {

                        }

                        @Override
                        public void onPeersConnected(List<String> peerIds) {
                        }

                        @Override
                        public void onPeersDisconnected(List<String> peerIds) {
                        }

                        @Override
                        public void onP2PConnected(String peerId) {
                        }

                        @Override
                        public void onP2PDisconnected(String peerId) {
                        }

                        @Override
                        public void onPeerDeclined(List<String> peerIds) {
                        }

                        @Override
                        public void onMessageReceived(String message) {
                            // Incoming messages arrive as strings and are handed on unparsed.
                            // Their format is decided by multiplayerGameScreen and the matching
                            // send calls.
                            game.multiplayerGameScreen.messageReceived(message);
                        }
                    });
                }

                @Override
                public void invitationCancelled() {
                    // Cancelling the picker returns to the multiplayer menu. No room was created,
                    // so there is nothing to leave.
                    game.setScreen(game.multiplayerScreen);
                }
            }, 1, 1);
        }
    }

    /**
     * Same room flow as the friend path, but with no invitees (null) and both the minimum and
     * maximum automatch counts at 1. Its onStartGame does not call friendInvited.
     */
    public void startQuickMultiplayerMatch() {
        if (gameServicesInterface != null && gameServicesInterface.isConnected()) {
            game.setScreen(game.multiplayerGameScreen);
            game.multiplayerGameScreen.init();
            // Screen switch and init happen before room creation, so the game screen is ready by
            // the time any callback below fires.
            gameServicesInterface.createGameRoom(null, 1, 1, new RoomListener() {
                @Override
                public void onJoinedRoom(int statusCode) {
                }

                @Override
                public void onLeftRoom(int statusCode) {

                }

                @Override
                public void onRoomConnecting() {

                }

                @Override
                public void onRoomAutoMatching() {

                }

                @Override
                public void onPeerInvitedToRoom(List<String> participantIds) {

                }

                @Override
                public void onPeerJoined(List<String> participantIds) {

                }

                @Override
                public void onPeerLeft(List<String> participantIds) {
                    game.multiplayerGameScreen.playerLeftRoom();
                }

                @Override
                public void onRoomConnected(int statusCode) {

                }

                @Override
                public void onRoomCreated(int statusCode) {
                    // Mirrors the friend path's waiting window, minus the invite step, and uses
                    // the same leave-and-return exits.
                    gameServicesInterface.openWaitingRoomWindow(2, new WaitingWindowListener() {
                        @Override
                        public void onStartGame() {
                            game.multiplayerGameScreen.gameStart();
                        }

                        @Override
                        public void onWindowDismissed() {
                            gameServicesInterface.leaveRoom();
                            game.setScreen(game.multiplayerScreen);
                        }

                        @Override
                        public void onRoomLeft() {
                            gameServicesInterface.leaveRoom();
                            game.setScreen(game.multiplayerScreen);
                        }
                    });
                }

                @Override
                public void onRoomCreationError() {
                    game.multiplayerGameScreen.error();
                }

                @Override
                public void onConnectedToRoom() {

                }


                @Override
                public void onDisconnectedFromRoom() {

                }

                @Override
                public void onPeersConnected(List<String> peerIds) {

                }

                @Override
                public void onPeersDisconnected(List<String> peerIds) {

                }

                @Override
                public void onP2PConnected(String peerId) {
                }

                @Override
                public void onP2PDisconnected(String peerId) {
                }

                @Override
                public void onPeerDeclined(List<String> peerIds) {
                }

                @Override
                public void onMessageReceived(String message) {
                    game.multiplayerGameScreen.messageReceived(message);
                }
            });
        }
    }

    /**
     * Without a connected session the call is dropped, so it can be called whether or not a room
     * is active.
     */
    public void leaveRoom() {
        if (gameServicesInterface != null && gameServicesInterface.isConnected()) {
            gameServicesInterface.leaveRoom();
        }
    }

    /**
     * The same condition that every guarded method in this class tests.
     */
    public boolean isSignedIn() {
        return gameServicesInterface != null && gameServicesInterface.isConnected();

    }

    /**
     * Needs no connection, only an interface. With no interface it reports failure immediately on
     * the calling thread, so loginListener must not be null.
     */
    public void login(GameServicesLoginInterface loginListener) {
        if (gameServicesInterface != null) {
            gameServicesInterface.login(loginListener);
        } else {
            loginListener.connectionFailed();
        }
    }

    /**
     * Returns false both when the service reports no invitation and when there is no connected
     * session, so a caller cannot tell those two cases apart.
     */
    public boolean hasInvitation() {
        if (gameServicesInterface != null && gameServicesInterface.isConnected()) {
            return gameServicesInterface.hasInvitation();
        }
        return false;
    }

    /**
     * Joins through acceptInvitation with a null id. Unlike openInvitationsWindow, it does not
     * switch to multiplayerGameScreen or call init before joining.
     */
    public void useInvitation() {
        if (gameServicesInterface != null && gameServicesInterface.isConnected()) {
            gameServicesInterface.acceptInvitation(null, new RoomListener() {
                @Override
                public void onJoinedRoom(int statusCode) {
                    // The joining side opens the waiting window on onJoinedRoom, while its
                    // onRoomCreated does nothing. Both exits leave the room and return to
                    // multiplayerScreen, as on the creating side.
                    gameServicesInterface.openWaitingRoomWindow(2, new WaitingWindowListener() {
                        @Override
                        public void onStartGame() {
                            game.multiplayerGameScreen.gameStart();
                        }

                        @Override
                        public void onWindowDismissed() {
                            gameServicesInterface.leaveRoom();
                            game.setScreen(game.multiplayerScreen);
                        }

                        @Override
                        public void onRoomLeft() {
                            gameServicesInterface.leaveRoom();
                            game.setScreen(game.multiplayerScreen);
                        }
                    });

                }

                @Override
                public void onLeftRoom(int statusCode) {

                }

                @Override
                public void onRoomConnecting() {

                }

                @Override
                public void onRoomAutoMatching() {

                }

                @Override
                public void onPeerInvitedToRoom(List<String> participantIds) {

                }

                @Override
                public void onPeerJoined(List<String> participantIds) {

                }

                @Override
                public void onPeerLeft(List<String> participantIds) {
                    game.multiplayerGameScreen.playerLeftRoom();
                }

                @Override
                public void onRoomConnected(int statusCode) {

                }

                @Override
                public void onRoomCreated(int statusCode) {

                }

                @Override
                public void onRoomCreationError() {
                    // A failure reported while joining is shown on multiplayerGameScreen, the same
                    // as for a creation failure.
                    game.multiplayerGameScreen.error();
                }

                @Override
                public void onConnectedToRoom() {

                }

                @Override
                public void onDisconnectedFromRoom() {

                }

                @Override
                public void onPeersConnected(List<String> peerIds) {

                }

                @Override
                public void onPeersDisconnected(List<String> peerIds) {

                }

                @Override
                public void onP2PConnected(String peerId) {

                }

                @Override
                public void onP2PDisconnected(String peerId) {

                }

                @Override
                public void onPeerDeclined(List<String> peerIds) {

                }

                @Override
                public void onMessageReceived(String message) {
                    game.multiplayerGameScreen.messageReceived(message);
                }
            });
        }
    }

    /**
     * Shows the invitation inbox. Accepting an invitation switches to the game screen and calls
     * init, then joins with the chosen id and follows the same joining path as useInvitation.
     */
    public void openInvitationsWindow() {
        if (gameServicesInterface != null && gameServicesInterface.isConnected()) {
            gameServicesInterface.openInvitationsWindow(new InvitationWindowListener() {
                @Override
                public void invitationAccepted(String invitationId) {
                    game.setScreen(game.multiplayerGameScreen);
                    game.multiplayerGameScreen.init();
                    // The id comes from the inbox selection, so this join targets that specific
                    // invitation rather than passing null.
                    gameServicesInterface.acceptInvitation(invitationId, new RoomListener() {
                        @Override
                        public void onJoinedRoom(int statusCode) {
                            gameServicesInterface.openWaitingRoomWindow(2, new WaitingWindowListener() {
                                @Override
                                public void onStartGame() {
                                    game.multiplayerGameScreen.gameStart();
                                }

                                @Override
                                public void onWindowDismissed() {
                                    gameServicesInterface.leaveRoom();
                                    game.setScreen(game.multiplayerScreen);
                                }

                                @Override
                                public void onRoomLeft() {
                                    gameServicesInterface.leaveRoom();
                                    game.setScreen(game.multiplayerScreen);
                                }
                            });
                        }

                        @Override
                        public void onLeftRoom(int statusCode) {

                        }

                        @Override
                        public void onRoomConnecting() {

                        }

                        @Override
                        public void onRoomAutoMatching() {

                        }

                        @Override
                        public void onPeerInvitedToRoom(List<String> participantIds) {

                        }

                        @Override
                        public void onPeerJoined(List<String> participantIds) {

                        }

                        @Override
                        public void onPeerLeft(List<String> participantIds) {
                            game.multiplayerGameScreen.playerLeftRoom();
                        }

                        @Override
                        public void onRoomConnected(int statusCode) {

                        }

                        @Override
                        public void onRoomCreated(int statusCode) {

                        }

                        @Override
                        public void onRoomCreationError() {
                            game.multiplayerGameScreen.error();
                        }

                        @Override
                        public void onConnectedToRoom() {

                        }

                        @Override
                        public void onDisconnectedFromRoom() {

                        }

                        @Override
                        public void onPeersConnected(List<String> peerIds) {

                        }

                        @Override
                        public void onPeersDisconnected(List<String> peerIds) {

                        }

                        @Override
                        public void onP2PConnected(String peerId) {

                        }

                        @Override
                        public void onP2PDisconnected(String peerId) {

                        }

                        @Override
                        public void onPeerDeclined(List<String> peerIds) {

                        }

                        @Override
                        public void onMessageReceived(String message) {
                            game.multiplayerGameScreen.messageReceived(message);
                        }
                    });
                }

                @Override
                public void invitationCancelled() {
                }
            });
        }
    }

    /**
     * When not connected, the message is dropped and nothing here calls reliableMessageListener,
     * so the caller gets no result.
     */
    public void sendReliableMessage(String message, ReliableMessageListener reliableMessageListener) {
        if (gameServicesInterface != null && gameServicesInterface.isConnected()) {
            gameServicesInterface.sendReliableMessage(message, reliableMessageListener);
        }
    }

    /**
     * Unreliable messages are dropped the same way when not connected, with no notice to the
     * caller.
     */
    public void sendUnreliableMessage(String message) {
        if (gameServicesInterface != null && gameServicesInterface.isConnected()) {
            gameServicesInterface.sendUnreliableMessage(message);
        }
    }

    /**
     * Writes the local player level and the saved victory count into the object returned by the
     * service before returning it. Returns null when not signed in, so callers must check for
     * that.
     */
    public PlayerInfo getPlayerInfo() {
        if (gameServicesInterface != null && gameServicesInterface.isConnected()) {
            PlayerInfo playerInfo = gameServicesInterface.getPlayerInfo();
            playerInfo.setLevel(game.playerLevelManager.getPlayerLevel());
            playerInfo.setMultiplayerVictories(game.saveData.getMultiplayerVictories());
            return playerInfo;
        }
        return null;
    }

    /**
     * Returns null when not connected; otherwise it returns whatever the service reports for the
     * current room.
     */
    public RoomInfo getRoomInfo() {
        if (gameServicesInterface != null && gameServicesInterface.isConnected()) {
            return gameServicesInterface.getRoomInfo();
        }
        return null;
    }

    /**
     * Forwards to the service only while connected. The show and hide methods below follow the
     * same rule, so offline calls are ignored.
     */
    public void refreshPlusOneButtonState() {
        if (gameServicesInterface != null && gameServicesInterface.isConnected()) {
            gameServicesInterface.refreshPlusOneButtonState();
        }
    }

    public void showPlusOneButton() {
        if (gameServicesInterface != null && gameServicesInterface.isConnected()) {
            gameServicesInterface.showPlusOneButton();
        }
    }

    public void hidePlusOneButton() {
        if (gameServicesInterface != null && gameServicesInterface.isConnected()) {
            gameServicesInterface.hidePlusOneButton();
        }
    }
}
