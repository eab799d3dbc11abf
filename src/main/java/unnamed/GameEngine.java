/*
 * Runs gameplay as a state machine kept in the static state field: 0 plays a level, 1 loads a map
 * a slice per frame, and 2 shows a message until a key dismisses it. startLevel loads a map and
 * enters state 1. When loading ends, update builds zones, the Stage and the first customers, then
 * calls showMessage, which saves the state and enters 2. In state 0, update drives the stage and
 * customers, spawns more through updateHoles, and calls finishLevel on timeout, empty fuel or the
 * last target. finishLevel records high scores and sets pendingTransition, so dismissing the
 * message calls endGame; render draws whichever state is current.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameEngine {
    public static int zoneCount;
    public static Image numbersImage;
    public static int numberWidth;
    /**
     * Current mode: 0 playing, 1 loading, 2 message; both update and render switch on it.
     */
    private static int state;
    /**
     * State to return to when a message is dismissed, captured by showMessage.
     */
    private static int savedState;
    public boolean rankedInTimeRace = false;
    public boolean rankedInCareer = false;
    public int careerRank;
    public int timeRaceRank;
    public static boolean paused = false;
    private GameScreen screen;
    public MainCanvas mainCanvas;
    /**
     * Set by finishLevel for every reason; once the message is dismissed in state 2 it makes
     * update call endGame.
     */
    public boolean pendingTransition = false;
    private static Viewport viewport;
    public static AnimationFrame map;
    /**
     * State entered once loading finishes; startLevel sets it to 0.
     */
    private static int startState;
    /**
     * Percentage shown while loading, raised 16 per loading frame and capped at 100.
     */
    private static int loadingProgress;
    /**
     * Set when loading ends so that the next update call returns without advancing the level.
     */
    private static boolean skipFrame;
    public static Random random = new Random();
    public static TrackRoad[] zones;
    public static Image[] areaIcons = new Image[4];
    public static Image avatarImage;
    /**
     * Maps a zone index (Integer) to the Long time in milliseconds at which a customer is due to
     * appear in that zone.
     */
    public Hashtable holeTimers = new Hashtable();
    public static boolean timeRace = false;
    public static int levelIndex;
    public static final String[] timeRaceMapFiles = new String[]{"/level3.map", "/level6.map", "/level9.map"};
    public static final String[] mapFiles = new String[]{"/level1.map", "/level4.map", "/level7.map", "/level2.map", "/level5.map", "/level8.map", "/level3.map", "/level6.map", "/level9.map"};
    /**
     * Deliveries needed per career level, indexed by levelIndex; level 0 needs 3.
     */
    public static final int[] levelTargets = new int[]{3, 5, 8, 8, 12, 15, 15, 20, 25};
    /**
     * Time limit in milliseconds per level, indexed by levelIndex; level 0 gets 80 seconds.
     */
    public static final long[] levelTimes = new long[]{80000L, 120000L, 150000L, 140000L, 180000L, 250000L, 280000L, 300000L, 320000L};
    public static long timeLeft;
    /**
     * Deliveries still needed. It is set from levelTargets when a level loads and to 0 in time
     * race, where the completion check is also skipped.
     */
    public static int remaining;
    public static int comboCount;
    public static int score;
    public static Stage stage;
    public static Vector customers = new Vector();
    public static Image indicatorImage;
    public static Rect progressBar = null;
    /**
     * Frames spent in the loading state; certain counts trigger one-time asset loading.
     */
    private int stateTicks = 0;
    /**
     * True while the message box is shown; it gates both the box's update and its paint.
     */
    public boolean messagePending;
    /**
     * Last reason passed to finishLevel, -1 until one is.
     */
    public static int finishReason = -1;

    /**
     * Uses the same odd-slot layout as getZone: mark i is read from slot 2i + 1.
     */
    public static final TrackMark getMark(int index) {
        return map.markAt(index * 2 + 1);
    }

    /**
     * Zone i is stored at odd slot 2i + 1 of the map's objects, so zones 0, 1 and 2 are slots 1, 3
     * and 5.
     */
    public static final TrackRoad getZone(int index) {
        return map.roadAt(index * 2 + 1);
    }

    /**
     * Draws random zones until one differs from the customer's own zone; the loop can end only
     * when zoneCount is at least 2.
     */
    public static final int pickOtherZone(Woman client) {
        int zone;
        for(zone = Math.abs(random.nextInt()) % zoneCount; zone == client.zoneIndex; zone = Math.abs(random.nextInt()) % zoneCount) {
        }

        return zone;
    }

    /**
     * Must run before startLevel: it creates the 128x160 viewport and the map object that every
     * later load and paint uses, and it resets the loading state.
     */
    public GameEngine(MainCanvas canvas, GameScreen screen) {
        this.mainCanvas = canvas;
        this.screen = screen;
        skipFrame = false;
        // Overwrites the entries of both file tables, so these assignments, not the initializers,
        // decide which map each level loads; the arrays are final but their elements are not.
        timeRaceMapFiles[0] = "/level6.map";
        timeRaceMapFiles[1] = "/level6.map";
        timeRaceMapFiles[2] = "/level6.map";
        mapFiles[0] = "/level4.map";
        mapFiles[1] = "/level5.map";
        mapFiles[2] = "/level5.map";
        mapFiles[3] = "/level5.map";
        mapFiles[4] = "/level6.map";
        mapFiles[5] = "/level6.map";
        mapFiles[6] = "/level6.map";
        mapFiles[7] = "/level6.map";
        mapFiles[8] = "/level6.map";
        levelIndex = 0;
        viewport = new Viewport(0, 0, 128, 160);
        map = new AnimationFrame(viewport);
        loadingProgress = 0;
        state = 0;
        this.stopSounds();
        Logger.debug("Engine: Ok");
    }

    /**
     * Resets per-level flags and timers, reloads the sound clips, loads the level's map from the
     * career or time race table, and enters the loading state. The rest of the setup happens in
     * update once the map reports that it is loaded.
     */
    public final void startLevel(int level) {
        paused = false;
        this.pendingTransition = false;
        // Pending customer timers refer to the old map's zones, so they are dropped.
        this.holeTimers.clear();
        levelIndex = level;
        this.stopSounds();
        this.stateTicks = 0;
        if (MainCanvas.soundEnabled) {
            MainCanvas.soundPlayer.releaseAll();
            MainCanvas.soundPlayer.loadClip(1);
            MainCanvas.soundPlayer.loadClip(2);
        }

        if (!timeRace) {
            map.load(mapFiles[levelIndex]);
        } else {
            map.load(timeRaceMapFiles[levelIndex]);
        }

        Logger.debug("Engine: map loading end");
        startState = 0;
        state = 1;
    }

    public final void stopSounds() {
        if (MainCanvas.soundEnabled) {
            MainCanvas.soundPlayer.releaseAll();
        }

    }

    /**
     * Each call adds 16, so seven loading frames reach 100 (16 × 7 = 112, capped).
     */
    public final void advanceLoadingProgress() {
        loadingProgress += 16;
        if (loadingProgress > 100) {
            loadingProgress = 100;
        }

    }

    /**
     * A zone is free when no customer in the list refers to that same zone object; the comparison
     * is by reference.
     */
    public static final boolean isZoneFree(TrackRoad zone) {
        for(int i = 0; i < customers.size(); ++i) {
            if (((Woman)customers.elementAt(i)).zone == zone) {
                return false;
            }
        }

        return true;
    }

    /**
     * Works in two passes. First, each free zone without a pending timer gets a due time 4 seconds
     * ahead; then the first zone whose due time has passed gets a new customer and loses its
     * timer. Only one customer spawns per call, so zones that fall due together fill on successive
     * frames.
     */
    public final void updateHoles() {
        int i;
        // Schedule a new customer for every free zone, 4 seconds from now
        for(i = 0; i < zones.length; ++i) {
            // The timer check keeps a waiting zone's due time from being pushed back on every
            // frame.
            if (isZoneFree(zones[i]) && this.holeTimers.get(new Integer(i)) == null) {
                long dueTime = System.currentTimeMillis() + 4000L;
                Logger.debug(new StringBuffer().append("Add hole ").append(i).append(" in woman query (").append(dueTime).append(")").toString());
                this.holeTimers.put(new Integer(i), new Long(dueTime));
            }
        }

        // Spawn at most one customer whose time has come
        for(i = 0; i < zones.length; ++i) {
            Long dueTime;
            if ((dueTime = (Long)this.holeTimers.get(new Integer(i))) != null && dueTime < System.currentTimeMillis()) {
                Logger.debug(new StringBuffer().append("Hole ").append(i).append(" time (").append(dueTime.longValue()).append(")").toString());
                customers.addElement(Woman.create(map, i));
                // Removing the timer lets the first pass reschedule this zone only after it
                // becomes free again.
                this.holeTimers.remove(new Integer(i));
                return;
            }
        }

    }

    /**
     * Returns the first waiting customer in the given zone, or null if there is none; customers
     * that are not waiting are skipped.
     */
    public static final Woman findWaitingCustomer(TrackRoad zone) {
        for(int i = 0; i < customers.size(); ++i) {
            Woman customer;
            if ((customer = (Woman)customers.elementAt(i)).isWaiting() && customer.zone == zone) {
                return customer;
            }
        }

        return null;
    }

    /**
     * Advances the game by delta milliseconds according to state; called once per frame.
     */
    public final void update(long delta) {
        // Outside loading and messages, key 1 or key 2 quits at once through finishLevel(0).
        if (state != 1 && state != 2 && (this.screen.isPressed(1) || this.screen.isPressed(2))) {
            this.finishLevel(0);
        } else {
            // Clamps long frames, so a 500 ms stall advances the game by only 100 ms.
            if (delta > 100L) {
                delta = 100L;
            }

            // While the canvas waits for a key, the frame only watches for a press and does
            // nothing else.
            if (MainCanvas.waitingForKey) {
                if (this.screen.anyPressed()) {
                    MainCanvas.waitingForKey = false;
                }

            } else if (skipFrame) {
                skipFrame = false;
            } else {
                switch(state) {
                    case 0:
                        stage.update(delta);

                        for(int i = 0; i < customers.size(); ++i) {
                            Woman customer;
                            (customer = (Woman)customers.elementAt(i)).update(delta);
                            if (customer.done) {
                                customers.removeElement(customer);
                            }
                        }

                        this.updateHoles();
                        // The clamped delta counts the timer down, so the 80000 ms of level 0
                        // lasts at least 800 updates.
                        timeLeft -= delta;
                        // Empty fuel ends the level with reason 2, and an expired timer with
                        // reason 1.
                        if (Stage.fuel <= 0) {
                            this.finishLevel(2);
                        }

                        if (timeLeft <= 0L) {
                            this.finishLevel(1);
                        }

                        // A career level ends when no deliveries remain: after index 8, the ninth
                        // level, the game ends with reason 3; otherwise the next level starts.
                        if (!timeRace && remaining <= 0) {
                            if (levelIndex == 8) {
                                this.finishLevel(3);
                                return;
                            }

                            ++levelIndex;
                            this.mainCanvas.onLevelComplete();
                            // startLevel sets state to 1, so showMessage below saves the loading
                            // state; loading of the new map continues once the message is
                            // dismissed.
                            this.startLevel(levelIndex);
                            this.showMessage(StringTable.strings[54]);
                            if (MainCanvas.soundEnabled) {
                                MainCanvas.soundPlayer.stopAll();
                                MainCanvas.soundPlayer.playClip(1, 1);
                                return;
                            }
                        }
                        break;
                    case 1:
                        // Loading runs one slice per frame until the map reports that it is
                        // loaded, advancing the progress value each frame.
                        if (!map.isLoaded()) {
                            ++this.stateTicks;
                            // Shared images are loaded on the fourth loading frame, and only if no
                            // earlier level loaded them; failures are only logged.
                            if (this.stateTicks == 4) {
                                try {
                                    if (areaIcons[0] == null) {
                                        areaIcons = ImageFactory.loadTaxiImages(new int[]{15, 16, 17, 18});
                                        avatarImage = Image.createImage("/image/avatara.png");
                                        indicatorImage = Image.createImage("/image/indicator.png");
                                    }
                                } catch (Exception ex) {
                                    Logger.debug("Error loading areaIcons");
                                }
                            }

                            if (this.stateTicks == 6) {
                                Woman.prepare(0);
                            }

                            this.advanceLoadingProgress();
                        } else {
                            // Once loaded, zones are gathered from the map's odd slots: 7 objects
                            // give (7 - 1) / 2 = 3 zones.
                            map.finishLoading();
                            zoneCount = (map.objects.length - 1) / 2;
                            zones = new TrackRoad[zoneCount];

                            for(int i = 0; i < zoneCount; ++i) {
                                zones[i] = getZone(i);
                            }

                            // The Stage is built for the new map and updated once with zero
                            // elapsed time before the first frame.
                            stage = new Stage(map, this.screen);
                            stage.update(0L);
                            progressBar = map.findRect(123);
                            int width = progressBar.right - progressBar.left;
                            // Narrows the rectangle to about 4 pixels around its center: left 10
                            // and right 50 (width 40) become 28 and 32.
                            progressBar.left += width / 2 - 2;
                            progressBar.right -= width / 2 - 2;

                            try {
                                if (numbersImage == null) {
                                    numbersImage = Image.createImage("/image/numbers.png");
                                    // numbers.png is a strip of the ten digit glyphs, so each
                                    // glyph is a tenth of its width.
                                    numberWidth = numbersImage.getWidth() / 10;
                                    Logger.debug(new StringBuffer().append(" numberWidth ").append(numberWidth).toString());
                                }
                            } catch (Exception ex) {
                                Logger.debug("Error loading numbers image");
                            }

                            // Each level starts with a fresh customer list holding customers in
                            // zones 0 and 1.
                            customers = new Vector();
                            customers.addElement(Woman.create(map, 0));
                            customers.addElement(Woman.create(map, 1));
                            remaining = levelTargets[levelIndex];
                            if (timeRace) {
                                remaining = 0;
                            }

                            // Score carries over between career levels and resets only on the
                            // first level or in time race.
                            if (levelIndex == 0) {
                                score = 0;
                            }

                            if (timeRace) {
                                score = 0;
                            }

                            comboCount = 0;
                            // Returns to startState (0) and skips the next update; showMessage
                            // below then saves that state and enters state 2 until the intro
                            // message is dismissed.
                            state = startState;
                            skipFrame = true;
                            // Career levels take their time from levelTimes; time race always gets
                            // 30 seconds.
                            timeLeft = levelTimes[levelIndex];
                            if (timeRace) {
                                timeLeft = 30000L;
                            }

                            if (!timeRace) {
                                String message;
                                // The first level's message adds one more line from the string
                                // table.
                                if (levelIndex == 0) {
                                    message = new StringBuffer().append(StringTable.strings[51]).append(levelIndex + 1).append(StringTable.strings[52]).append(levelTargets[levelIndex]).append(" ").append(StringTable.strings[53]).toString();
                                    message = new StringBuffer().append(message).append("\n").append(StringTable.strings[62]).toString();
                                    this.showMessage(message);
                                } else {
                                    this.showMessage(new StringBuffer().append(StringTable.strings[51]).append(levelIndex + 1).append(StringTable.strings[52]).append(levelTargets[levelIndex]).append(" ").append(StringTable.strings[53]).toString());
                                }
                            } else {
                                this.showMessage(StringTable.strings[57]);
                            }

                            Logger.debug("Start level done");
                        }
                    // The loading case falls through to here and ends the switch.
                    default:
                        break;
                    case 2:
                        if (this.messagePending) {
                            this.mainCanvas.messageBox.update(delta);
                        }

                        // Key 4 or key 1 dismisses the message and restores the saved state; if a
                        // level has finished, endGame is then called with whether the score made
                        // the table.
                        if (this.screen.isPressed(4) || this.screen.isPressed(1)) {
                            state = savedState;
                            this.messagePending = false;
                            if (this.pendingTransition) {
                                if (timeRace) {
                                    this.mainCanvas.endGame(this.rankedInTimeRace);
                                } else {
                                    this.mainCanvas.endGame(this.rankedInCareer);
                                }
                            }
                        }
                }

            }
        }
    }

    /**
     * Inserts score into the 10-entry time race table, which is kept highest first. A score must
     * beat an entry strictly, so ties rank below: with entries 50, 40, 30, a score of 40 passes 50
     * and 40 and takes index 2, shown as third. Lower entries shift down one place and the last
     * one falls off.
     */
    private void recordTimeRaceScore() {
        // Scores are recorded only when time is below zero, the level index is 8, or fuel is
        // empty.
        if (timeLeft < 0L || levelIndex == 8 || Stage.fuel <= 0) {
            this.timeRaceRank = 0;
            this.rankedInTimeRace = false;

            while (this.timeRaceRank < 10 && !this.rankedInTimeRace) {
                if (score > this.mainCanvas.timeRaceScores[this.timeRaceRank]) {
                    this.rankedInTimeRace = true;
                    // continue re-tests the loop condition, which now ends the loop with the rank
                    // left at the insertion index.
                    continue;
                }
                ++this.timeRaceRank;
            }

            if (this.rankedInTimeRace) {
                for(int i = 9; i > this.timeRaceRank; --i) {
                    this.mainCanvas.timeRaceScores[i] = this.mainCanvas.timeRaceScores[i - 1];
                }

                this.mainCanvas.timeRaceScores[this.timeRaceRank] = score;
            }
        }

    }

    /**
     * Does the same insertion as recordTimeRaceScore, but into the career scores table and the
     * career rank fields.
     */
    private void recordCareerScore() {
        if (timeLeft < 0L || levelIndex == 8 || Stage.fuel <= 0) {
            this.careerRank = 0;
            this.rankedInCareer = false;

            while (this.careerRank < 10 && !this.rankedInCareer) {
                if (score > this.mainCanvas.scores[this.careerRank]) {
                    this.rankedInCareer = true;
                    continue;
                }
                ++this.careerRank;
            }

            if (this.rankedInCareer) {
                for(int i = 9; i > this.careerRank; --i) {
                    this.mainCanvas.scores[i] = this.mainCanvas.scores[i - 1];
                }

                this.mainCanvas.scores[this.careerRank] = score;
            }
        }

    }

    /**
     * The state must be captured before it is set to 2, or dismissing the message would return to
     * the message state.
     */
    private void showMessage(String message) {
        Logger.debug(new StringBuffer().append("Set message: ").append(message).toString());
        savedState = state;
        this.messagePending = true;
        this.mainCanvas.messageBox.show(19, message);
        state = 2;
        Logger.debug("mode message");
    }

    /**
     * Draws the background and one centered line of text. With a small font 12 pixels high, the
     * text top is at 160 - 36 - 3 = 121; x 64 is the center of the 128-pixel screen.
     */
    private void drawLoading(Graphics graphics) {
        GameConfig.drawBackground(graphics);
        int textY = 160 - (GameMedia.smallFont.getHeight() + 6) * 2 - 3;
        graphics.setFont(GameMedia.defaultFont);
        TextRenderer.drawText(graphics, StringTable.strings[55], 64, textY, Graphics.TOP | Graphics.HCENTER, 16777215, 0);
    }

    /**
     * Draws a non-negative integer from the digit strip, left to right starting at x; negative
     * values show as 0.
     */
    private void drawNumber(Graphics graphics, int value, int x, int y) {
        if (value < 0) {
            value = 0;
        }

        String digits;
        int digitCount = (digits = (new StringBuffer().append("").append(value)).toString()).length();

        // Each digit is clipped out of a horizontal strip of the ten digit glyphs
        for(int i = 0; i < digitCount; ++i) {
            int digit = digits.charAt(i) - '0';
            graphics.setClip(x, y, numberWidth, numbersImage.getHeight());
            // Shifting the strip left by digit widths puts the wanted glyph inside the clip: with
            // 6-pixel digits, a 7 draws the strip at x - 42.
            graphics.drawImage(numbersImage, x - digit * numberWidth, y, Graphics.TOP | Graphics.LEFT);
            x += numberWidth;
        }

        // Restores the full-screen clip that render sets, since each digit narrowed it.
        graphics.setClip(0, 0, 128, 160);
    }

    private void drawMessageOverlay(Graphics graphics) {
        if (this.messagePending) {
            this.mainCanvas.messageBox.paint(graphics);
        }

    }

    /**
     * Paints the current state: the loading screen in state 1, and in states 0 and 2 the map,
     * customers, stage and HUD, with the message box on top while one is pending.
     */
    public final void render(Graphics graphics) {
        graphics.setClip(0, 0, 128, 160);
        if (state == 1) {
            this.drawLoading(graphics);
        } else {
            switch(state) {
                case 0:
                case 2:
                    // Background and map layers are painted from index 2 down to 0, so layer 0
                    // ends up in front.
                    if (map.backgroundLayers > 0) {
                        map.paintBackground(graphics, 2);
                        map.paintBackground(graphics, 1);
                        map.paintBackground(graphics, 0);
                    }

                    map.paintLayer(graphics, 2);
                    map.paintLayer(graphics, 1);
                    map.paintLayer(graphics, 0);

                    for(int i = 0; i < customers.size(); ++i) {
                        ((Woman)customers.elementAt(i)).paint(graphics);
                    }

                    stage.paint(graphics);
                    // While a passenger is aboard, the icon for its area is drawn in the top-left
                    // corner.
                    if (stage.passenger != null) {
                        graphics.drawImage(areaIcons[stage.passenger.area], 0, 0, Graphics.TOP | Graphics.LEFT);
                    }

                    graphics.drawImage(indicatorImage, 0, 160, Graphics.BOTTOM | Graphics.LEFT);
                    // Bars are 83 pixels at full scale: half of maxSpeed gives 41 pixels after
                    // integer division, and fuel uses the same scale.
                    int speedBar = 83 * stage.speed / Stage.maxSpeed;
                    graphics.setColor(65280);
                    graphics.fillRect(32, 151, speedBar, 2);
                    graphics.setColor(43520);
                    graphics.drawRect(32, 151, 83, 2);
                    int fuelBar = 83 * Stage.fuel / Stage.maxFuel;
                    graphics.setColor(16711680);
                    graphics.fillRect(32, 155, fuelBar, 2);
                    graphics.setColor(11141120);
                    graphics.drawRect(32, 155, 83, 2);
                    graphics.setColor(0);
                    int scoreLength = new StringBuffer().append("").append(score).toString().length();
                    // Centers the score: three 6-pixel digits start at (128 - 18) / 2 = 55.
                    this.drawNumber(graphics, score, (128 - scoreLength * numberWidth) / 2, 2);
                    if (comboCount > 0) {
                        int comboLength = new StringBuffer().append("").append(comboCount).toString().length();
                        this.drawNumber(graphics, comboCount, (128 - comboLength * numberWidth / 2) / 2, numbersImage.getHeight() + 4);
                    }

                    int remainingLength = new StringBuffer().append("").append(remaining).toString().length();
                    // The remaining count sits just left of the avatar in the top-right corner and
                    // is vertically centered on it.
                    this.drawNumber(graphics, remaining, 128 - remainingLength * numberWidth - avatarImage.getWidth() - 2, (avatarImage.getHeight() - numbersImage.getHeight()) / 2);
                    graphics.drawImage(avatarImage, 128, 0, Graphics.TOP | Graphics.RIGHT);
                    // Time is shown in whole seconds, truncated, so 12999 ms shows as 12.
                    this.drawNumber(graphics, (int)(timeLeft / 1000L), (128 - remainingLength * numberWidth / 2) / 2, 160 - numbersImage.getHeight() - 12 - 7);
                    this.drawMessageOverlay(graphics);
                    graphics.setFont(GameMedia.smallFont);
                    graphics.setColor(16711935);
                // States 0 and 2 fall through to here after drawing the game.
                default:
                    if (MainCanvas.waitingForKey) {
                        graphics.setFont(GameMedia.defaultFont);
                    }

            }
        }
    }

    /**
     * Ends the current level: reason 0 comes from a quit key in update, 1 from the timer, 2 from
     * empty fuel, and 3 from the last career level. Reason 0 calls endGame at once. The others
     * record the score in the current mode's table and show a result message. pendingTransition is
     * set for every reason, so dismissing that message calls endGame.
     */
    public final void finishLevel(int reason) {
        switch(reason) {
            case 0:
                this.mainCanvas.endGame(false);
                break;
            case 1:
                if (MainCanvas.soundEnabled) {
                    MainCanvas.soundPlayer.stopAll();
                    MainCanvas.soundPlayer.playClip(2, 1);
                }

                if (!timeRace) {
                    this.recordCareerScore();
                    if (this.rankedInCareer) {
                        // Ranks are stored zero-based, so careerRank 0 is shown as 1.
                        this.showMessage(new StringBuffer().append(StringTable.strings[42]).append(" ").append(score).append(" ").append(StringTable.strings[45]).append(" ").append(this.careerRank + 1).append(" ").append(StringTable.strings[46]).toString());
                    } else {
                        this.showMessage(new StringBuffer().append(StringTable.strings[42]).append(" ").append(score).append(" ").append(StringTable.strings[44]).toString());
                    }
                } else {
                    this.recordTimeRaceScore();
                    if (this.rankedInTimeRace) {
                        this.showMessage(new StringBuffer().append(StringTable.strings[58]).append(" ").append(score).append(" ").append(StringTable.strings[45]).append(" ").append(this.timeRaceRank + 1).append(" ").append(StringTable.strings[46]).toString());
                    } else {
                        this.showMessage(new StringBuffer().append(StringTable.strings[58]).append(" ").append(score).append(" ").append(StringTable.strings[44]).toString());
                    }
                }

                this.pendingTransition = true;
                break;
            case 2:
                if (MainCanvas.soundEnabled) {
                    MainCanvas.soundPlayer.stopAll();
                    MainCanvas.soundPlayer.playClip(2, 1);
                }

                if (!timeRace) {
                    this.recordCareerScore();
                    if (this.rankedInCareer) {
                        this.showMessage(new StringBuffer().append(StringTable.strings[43]).append(" ").append(score).append(" ").append(StringTable.strings[45]).append(" ").append(this.careerRank + 1).append(" ").append(StringTable.strings[46]).toString());
                    } else {
                        this.showMessage(new StringBuffer().append(StringTable.strings[43]).append(" ").append(score).append(" ").append(StringTable.strings[44]).toString());
                    }
                } else {
                    this.recordTimeRaceScore();
                    if (this.rankedInTimeRace) {
                        // The time race fuel message reuses the same string entries as the career
                        // one.
                        this.showMessage(new StringBuffer().append(StringTable.strings[43]).append(" ").append(score).append(" ").append(StringTable.strings[45]).append(" ").append(this.timeRaceRank + 1).append(" ").append(StringTable.strings[46]).toString());
                    } else {
                        this.showMessage(new StringBuffer().append(StringTable.strings[43]).append(" ").append(score).append(" ").append(StringTable.strings[44]).toString());
                    }
                }
                break;
            case 3:
                this.recordCareerScore();
                if (this.rankedInCareer) {
                    this.showMessage(new StringBuffer().append(StringTable.strings[47]).append(" ").append(score).append(" ").append(StringTable.strings[49]).append(" ").append(this.careerRank + 1).append(" ").append(StringTable.strings[50]).toString());
                } else {
                    this.showMessage(new StringBuffer().append(StringTable.strings[47]).append(" ").append(score).append(" ").append(StringTable.strings[48]).toString());
                }

                this.pendingTransition = true;
        }

        finishReason = reason;
        this.pendingTransition = true;
    }
}
