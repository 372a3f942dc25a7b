/*
 * Runs a 7-by-8 match-three board that keeps its gems in a row-major array of Gem, where null
 * marks an empty cell. fillGrid drops new gems and specials into the empty cells. evaluate()
 * starts a cycle that each process() call advances: find matches, score and remove them, pull gems
 * down, and evaluate again until a pass finds nothing. It then reports totals to the GridListener,
 * or refills the board when no swap could make a match. Moves are written to the array at once,
 * while their animations are queued on Signal subclasses whose process() runs at the start of
 * every process() call.
 */
package com.dorralia.gellypop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

/**
 * Uses the state field, the STATE_INIT, STATE_FINISH and STATE_USER constants and sleep() from
 * VxManagedThread for its evaluation cycle, so process() must be called regularly for queued
 * animations and evaluation to move on.
 */
public class Grid extends VxManagedThread {

    /**
     * Carries data both ways: Grid sets gem, and the listener writes slot and pos back into the
     * same object during onCollectSpecial.
     */
    public class CollectSpecialEventArgs {
        public Gem gem;
        public Vector2 pos;
        public int slot;
    }
    public enum GridGravity {
        Down, Left, Right, Up
    };

    /**
     * Cell (x,y) sits at index y*GRID_WIDTH+x, giving 56 cells with x 0..6 and y 0..7; y 7 is the
     * row applyGravity fills first.
     */
    public static final int GRID_WIDTH = 7;
    public static final int GRID_HEIGHT = 8;

    /**
     * The two SPEED values are passed to movement calls, and the DURATION and DELAY values are in
     * seconds.
     */
    private static final float ANIM_GRID_CELL_REMOVE_SPEED = 1200f;
    private static final float ANIM_GRID_CELL_SWAP_SPEED = 600f;
    private static final float ANIM_GRID_CELL_POP_DURATION = 0.25f; //seconds
    private static final float DEFAULT_EVALUATE_DELAY = 0.25f; //seconds
    /**
     * fillGrid only tries to place a special while specialsCount is below this cap.
     */
    private static final int SPECIAL_MAX = 3;

	/*
	 * Grid State Machine
	 * -------------------------
	 * 
	 * States of the evaluation cycle driven by process().
	 * STATE_INIT initialises a new evaluation, STATE_FINISH
	 * is the final state that checks for remaining moves.
	 */
    static final int STATE_START_DELAY = STATE_USER + 0;
    /**
     * These values sit far from STATE_INIT and STATE_FINISH, the other two case labels, so all
     * states stay distinct.
     */
    static final int STATE_EVALUATE = STATE_USER + 1;
    static final int STATE_FILL_DELAY = STATE_USER + 2;
    static final int STATE_PROCESS = STATE_USER + 3;
    static final int STATE_GRAVITY = STATE_USER + 4;
    static final int STATE_FALL_DELAY = STATE_USER + 5;


    private GridListener listener;
    /**
     * Created by reset(), so it is null until then; each Gem's GridX and GridY are kept equal to
     * its cell by the move methods below.
     */
    private Gem[] gemGrid;
    /**
     * Number of special gems on the board.
     */
    private int specialsCount = 0;
    /**
     * Seconds STATE_EVALUATE waits before each pass. evaluate() sets 0 or 0.25 and the refill
     * branch sets 0.5, and the value holds for every later pass until evaluate() sets it again.
     */
    private float evaluateDelay;
    /**
     * Gates the state machine in process(); getIsGridLocked reports the same flag.
     */
    private boolean isEvaluating = false;
    private ArrayList<Gem> matches = new ArrayList<Gem>();
    /**
     * Total gems removed across all passes of one evaluation, so later passes score with a higher
     * multiplier.
     */
    private int matchCount = 0;
    /**
     * Indexed by encourageId; the last entry is the cap for long chains.
     */
    public static String encouragers[] = new String[] {
            "NICE !",
            "GREAT !",
            "AWESOME !",
            "FANTASTIC !",
            "OUTSTANDING !",
            "OMG !!!",
            "ZOMG !!!",
            "ZZOMG !!!"
    };
    /**
     * -1 means no message; STATE_INIT resets this and the accumulators below, except nextSpecial.
     */
    private int encourageId = -1;
    private int accumPowerup = 0;
    private int accumTime = 0;
    private int accumScore = 0;
    private int comboCount = 0;
    private int mostGelsInOneCombo = 0;
    /**
     * Rotation position for pickRandomSpecial; neither reset() nor STATE_INIT touches it, so the
     * rotation carries over between boards.
     */
    private int nextSpecial = 0;

    /**
     * Each signal queues work that is played out when process() calls its process() method.
     */
    private SwapGemsSignal swapGemsSignal = new SwapGemsSignal();
    private ReboundGemsSignal reboundGemsSignal = new ReboundGemsSignal();
    private GravitySignal gravitySignal = new GravitySignal();
    private RemoveGemSignal removeGemSignal = new RemoveGemSignal();
    private HintsSignal hintsSignal = new HintsSignal();
    /**
     * Public hint pair, written by hasValidSwaps and cleared by HintsSignal when hints are hidden.
     */
    public Gem candidateGemA = null;
    public Gem candidateGemB = null;


    /**
     * Stores the listener only; reset() must run before any method that reads gemGrid.
     */
    public Grid(GridListener _listener) {
        listener = _listener;
    }

    /**
     * Replaces the board with an empty array and fills every cell through fillGrid, which reports
     * all 56 gems to onDropGems. Because specialsCount is 0 first, one special may be placed.
     */
    public void reset() {
        gemGrid = new Gem[GRID_WIDTH * GRID_HEIGHT];
        specialsCount = 0;
        isEvaluating = false;
        evaluateDelay = 0f;
        candidateGemA = null;
        candidateGemB = null;
        fillGrid();
        debug();
    }

    public boolean getIsEvaluating() {
        return isEvaluating;
    }
    public void debug() {
    }

    public boolean getIsGridLocked() {
        return isEvaluating;
    }

    @Override
    public boolean process(float delta) {
        // Runs the base class first, which may update the state and timers used by sleep().
        super.process(delta);

        // Signals run every call, even when no evaluation is active, so a swap or pop queued by a
        // caller still animates.
        removeGemSignal.process();
        swapGemsSignal.process();
        reboundGemsSignal.process();
        gravitySignal.process();
        hintsSignal.process();

        if(isEvaluating) {
            switch(state) {
                // Clears the per-evaluation counters, so totals reported by onFinished cover only
                // this evaluation.
                case STATE_INIT:
                    isEvaluating = true;
                    matches = new ArrayList<Gem>();
                    matchCount = 0;
                    encourageId = -1;
                    accumPowerup = 0;
                    accumTime = 0;
                    accumScore = 0;
                    comboCount = 0;
                    mostGelsInOneCombo = 0;
                    state = STATE_EVALUATE;
                    break;
                case STATE_EVALUATE:
                    // Evaluate the grid
                    // if nothing to do, 		set STATE_FINISH
                    // if matches found,		set STATE_PROCESS
                    if(!sleep(0,evaluateDelay)) {
                        // evaluateGrid both marks and nulls out matched cells, so gemGrid has
                        // holes from here until gravity and a later refill.
                        matches = evaluateGrid();
                        // This keeps the largest pass of the evaluation.
                        if(matches.size() > mostGelsInOneCombo) mostGelsInOneCombo = matches.size();
                        if(matches.size() > 0) {
                            state = STATE_PROCESS;
                        } else {
                            state = STATE_FINISH;
                        }
                    }
                    break;
                case STATE_PROCESS:
                    // Score and remove the matches, collect specials,
                    // then set STATE_GRAVITY
                    if(!sleep(2,ANIM_GRID_CELL_POP_DURATION))
                    {

                        CollectSpecialEventArgs e;

                        //Turn off all teh pointy bits
                        hintsSignal.clear();


                        // matchCount is cumulative, so a chain scores more on each pass.
                        matchCount += matches.size();
                        comboCount ++;


                        // Example: a first pass of 3 gives (3-3)/3*2, so the multiplier is 1. A
                        // second pass of 3 makes matchCount 6 and the multiplier 1+3/3*2 = 3. A
                        // single pass of 4 gives about 1.67.
                        float multiplier = 1f + (matchCount - 3) / 3f * 2;

                        for(int i = 0; i < matches.size(); i++) {
                            Gem g = matches.get(i);
                            // Truncated toward zero, so a base score of 10 at 1.67 earns 16.
                            int gemScore = (int)(g.getBaseScore() * multiplier);
                            accumScore += gemScore;

                            if(!g.isSpecial()) {
                                // Ordinary gems get the timed pop; specials are routed below
                                // instead.
                                removeGemSignal.set(g, ANIM_GRID_CELL_POP_DURATION);
                            } else {
                                e = new CollectSpecialEventArgs();
                                e.gem = g;
                                listener.onCollectSpecial(e);
                                // A time gem adds 10 to the time total and flies to the timebar
                                // instead of a collection slot.
                                if(g.GemType == Gem.GEM_TIME) {
                                    accumTime += 10;
                                    g.moveToTimebar(ANIM_GRID_CELL_REMOVE_SPEED);
                                } else {
                                    g.clearMatched();
                                    g.collectionSlot = e.slot;
                                    g.setHighlight(false);
                                    g.notice(false);
                                    g.touchable = true;
                                    // e.pos is read here, so onCollectSpecial must fill pos and
                                    // slot for every special other than a time gem.
                                    removeGemSignal.set(g, ANIM_GRID_CELL_REMOVE_SPEED, e.pos.x, e.pos.y);
                                }
                                // Row GRID_HEIGHT-1 is where evaluateGrid collects specials
                                // without a run, and those earn 1000 instead of 500.
                                if(g.GridY == GRID_HEIGHT-1) {
                                    accumPowerup += 1000;
                                } else {
                                    accumPowerup += 500;
                                }
                                specialsCount--;
                            }

                            // Specials also receive the "+score" label; i is the gem's position in
                            // the match list.
                            String miniText = String.format("+%d", gemScore);
                            listener.onPopGem(g, miniText, i);

                        }


                        // matchCount/3 is integer division, so 6 to 8 gems give 0 and 9 gives 1.
                        // The value only replaces encourageId when it is higher, and it is capped
                        // at the last message.
                        int newEncourageId = (int)Math.ceil(matchCount / 3) - 2;
                        if(newEncourageId >= 0) {
                            if (newEncourageId > encourageId) {
                                encourageId = newEncourageId;
                                if (encourageId >= encouragers.length)
                                    encourageId = encouragers.length - 1;
                            }
                        }


                        // The next call waits in STATE_GRAVITY while the pop animations play.
                        state = STATE_GRAVITY;


                    }
                    break;
                case STATE_GRAVITY:
                    // Waits 0.3 s, the pop duration plus 0.05, before moving gems into the holes;
                    // the next pass then checks the compacted columns.
                    if(!sleep(3,ANIM_GRID_CELL_POP_DURATION + 0.05f)) {
                        applyGravity();

                        state = STATE_EVALUATE;
                    }
                    break;
                case STATE_FINISH:
                    //let's check to make sure we have moves,
                    // if not, refill and pop a bunch of gems randomly.
                    if(hasValidSwaps()) {
                        // An evaluation that never reached six matched gems sends an empty message
                        // and id -1.
                        String s = encourageId == -1 ? "" : encouragers[encourageId];
                        listener.onFinished(accumTime, accumPowerup, accumScore, matchCount, comboCount, mostGelsInOneCombo, s, encourageId);
                        // Clearing the flag stops the switch from running on later calls until
                        // evaluate() is called again.
                        isEvaluating = false;
                    } else {
                        // Fills only the empty cells; if the board is still stuck, noMoves removes
                        // 20 gems and the cycle evaluates again after 0.5 s.
                        fillGrid();
                        evaluateDelay = 0.5f;
                        if(!hasValidSwaps()) noMoves();
                        state = STATE_EVALUATE;
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * A second call during a running evaluation keeps the current state and delay, so it cannot
     * restart a chain part way through.
     */
    public void evaluate(boolean delay) {
        if(!isEvaluating) {
            if(delay) {
                evaluateDelay = DEFAULT_EVALUATE_DELAY;
            } else {
                evaluateDelay = 0f;
            }
            state = STATE_INIT;
        }
        isEvaluating = true;
    }

    /**
     * Compares squared offsets with 1: (2,3) and (3,3) give 1, which is true, while the diagonal
     * (2,3) and (3,4) gives 2, which is false. The same cell gives 0 and also counts.
     */
    public boolean cellsAreNeighbors(int x1, int y1, int x2, int y2) {
        int a = Math.abs(x1 - x2);
        int b = Math.abs(y1 - y2);
        a *= a;
        b *= b;
        return (a+b <= 1);
    }

    /**
     * Returns false at the first null, so it is true only when all 56 cells hold a gem.
     */
    public boolean isGridFull() {
        for(int i=0; i<gemGrid.length; i++) {
            if(gemGrid[i] == null) return false;
        }
        return true;
    }

    /**
     * Uses getIndex with no bounds check, so coordinates must be on the board.
     */
    public Gem getGem(int x, int y) {
        return gemGrid[getIndex(x,y)];
    }

    /**
     * Only marks the gems; they leave the board in the next evaluateGrid collection step. Clearing
     * isViral stops them from spreading marks in the viral pass.
     */
    public void clearRow(int row) {
        int index = 0;
        int x;
        for(x = 0; x < Grid.GRID_WIDTH; x++) {
            index = getIndex(x,row);
            if(gemGrid[index] != null) {
                gemGrid[index].setMatched();
                gemGrid[index].isViral = false;
            }
        }
    }

    public void clearColumn(int col) {
        int index = 0;
        int y;
        for(y = 0; y < Grid.GRID_HEIGHT; y++) {
            index = getIndex(col,y);
            if(gemGrid[index] != null) {
                gemGrid[index].setMatched();
                gemGrid[index].isViral = false;
            }
        }
    }

    /**
     * Takes out 20 occupied cells one at a time. An empty pick is retried by undoing the loop
     * step, and nulled cells cannot be picked twice. Each removal gets a pop animation and lowers
     * specialsCount for specials.
     */
    private void noMoves() {
        //Called when the grid is full and there is no way to make a valid swap.

        int i, index;
        for(i = 0; i < 20; i++) {
            index = (int)(Math.random() * gemGrid.length);
            if(gemGrid[index] == null) {
                i--;
            } else {
                gemGrid[index].setMatched();
                gemGrid[index].isViral = false;
                popGem(gemGrid[index]);
                if(gemGrid[index].isSpecial()) specialsCount--;
                gemGrid[index] = null;
            }
        }
        listener.onGridLock();
    }

    /**
     * Works in three stages. It marks every straight run of three, marks specials in the bottom
     * row, spreads marks through adjacent viral gems, and then moves every marked gem from gemGrid
     * into the returned list.
     */
    private ArrayList<Gem> evaluateGrid() {
        //
        // Mark all matched gems and remove them from the grid
        //

        int x,y;
        int index,right,right2,down,down2;
        int type;
        boolean didMark;
        boolean specialMatch;
        ArrayList<Gem> matches = new ArrayList<Gem>();


        //Check for matches
        for(y=0; y<Grid.GRID_HEIGHT; y++) {
            for(x=0; x<Grid.GRID_WIDTH; x++) {
                index = getIndex(x, y);
                if(gemGrid[index] == null) continue;
                type = gemGrid[index].GemType;
                if (type == Gem.GEM_NONE) continue;

                //add the gem to the matches if it's part of a group of 3 or more.
                if(x < Grid.GRID_WIDTH - 2) {
                    right = getIndex(x + 1, y);
                    right2 = getIndex(x + 2, y);
                    if(gemGrid[right] != null && gemGrid[right2] != null
                            && gemGrid[right].GemType == type && gemGrid[right2].GemType == type) {
                        gemGrid[index].setMatched();
                        gemGrid[right].setMatched();
                        gemGrid[right2].setMatched();
                    }
                }
                if(y < Grid.GRID_HEIGHT - 2) {
                    down = getIndex(x, y + 1);
                    down2 = getIndex(x, y + 2);
                    if(gemGrid[down] != null && gemGrid[down2] != null
                            && gemGrid[down].GemType == type && gemGrid[down2].GemType == type) {
                        gemGrid[index].setMatched();
                        gemGrid[down].setMatched();
                        gemGrid[down2].setMatched();
                    }
                }

                //add the gem to the specials if it's in the final row
                if(y == Grid.GRID_HEIGHT - 1 && gemGrid[index].isSpecial()) {
                    gemGrid[index].setMatched();
                }

            }
        }

        //Evaluate viral gems
        do {
            // The loop repeats while any setMatched call in a pass returns true, so marks spread
            // through chains of viral gems of any length.
            didMark = false;
            for(y=0; y<Grid.GRID_HEIGHT; y++) {
                for(x=0; x<Grid.GRID_WIDTH; x++) {
                    index = getIndex(x, y);
                    if(gemGrid[index] == null || !gemGrid[index].isViral) continue;

                    if(x < Grid.GRID_WIDTH - 1) {
                        right = getIndex(x + 1, y);
                        if(gemGrid[right] != null && gemGrid[right].isViral) {
                            specialMatch = false;
                            if(gemGrid[right].isSpecial() && gemGrid[index].isSpecial()) specialMatch = true;
                            // Two adjacent viral gems join when they share a type and one is
                            // already marked. Two adjacent viral specials are marked even if
                            // neither is marked yet.
                            if((gemGrid[right].GemType == gemGrid[index].GemType) || specialMatch) {
                                if(gemGrid[right].isMatched() || gemGrid[index].isMatched() || specialMatch) {
                                    didMark |= gemGrid[index].setMatched();
                                    didMark |= gemGrid[right].setMatched();
                                }
                            }
                        }
                    }
                    if(y < Grid.GRID_HEIGHT - 1) {
                        down = getIndex(x, y + 1);
                        if(gemGrid[down] != null && gemGrid[down].isViral) {
                            specialMatch = false;
                            if(gemGrid[down].isSpecial() && gemGrid[index].isSpecial()) specialMatch = true;
                            if((gemGrid[down].GemType == gemGrid[index].GemType) || specialMatch) {
                                if(gemGrid[down].isMatched() || gemGrid[index].isMatched() || specialMatch) {
                                    didMark |= gemGrid[index].setMatched();
                                    didMark |= gemGrid[down].setMatched();
                                }
                            }
                        }
                    }
                }
            }
        } while(didMark);


        //create list of matches and remove them from the grid
        for(x=0; x<gemGrid.length; x++) {
            // Scans in index order, top row first, which sets the order of the list and the index
            // passed to onPopGem.
            if(gemGrid[x] == null) continue;
            if(gemGrid[x].isMatched()) {
                matches.add(gemGrid[x]);
                gemGrid[x].touchable = false;
                gemGrid[x] = null;
            }
        }

        return matches;

    }

    /**
     * For each column, fills every empty cell from the bottom up with the nearest gem above it.
     * Gems keep their order and the holes collect at y 0. Example: a single gem at y=2 moves to
     * y=7. Row 0 is never a target because nothing can sit above it.
     */
    public void applyGravity() {
        int x,y,y2,index,index2;

        for(x=0; x<Grid.GRID_WIDTH; x++) {
            for(y=Grid.GRID_HEIGHT-1; y>0; y--) {
                index = getIndex(x,y);
                if(gemGrid[index] == null) {
                    for(y2=y; y2>=0; y2--) {
                        index2 = getIndex(x,y2);
                        if(gemGrid[index2] != null) {
                            gemGrid[index] = gemGrid[index2];
                            gemGrid[index2] = null;
                            gemGrid[index].GridX = x;
                            gemGrid[index].GridY = y;
                            gravitySignal.set(gemGrid[index]);
                            //queue floating gem
                            break;
                        }
                    }
                }
            }
        }

    }

    /**
     * Mirror of applyGravity toward y=0, so the holes collect at the bottom rows.
     */
    public void throwUp() {
        int x,y,y2,index,index2;

        for(x=0; x<Grid.GRID_WIDTH; x++) {
            for(y=0; y<Grid.GRID_HEIGHT; y++) {
                index = getIndex(x,y);
                if(gemGrid[index] == null) {
                    for(y2=y; y2<Grid.GRID_HEIGHT; y2++) {
                        index2 = getIndex(x,y2);
                        if(gemGrid[index2] != null) {
                            gemGrid[index] = gemGrid[index2];
                            gemGrid[index2] = null;
                            gemGrid[index].GridX = x;
                            gemGrid[index].GridY = y;
                            gravitySignal.set(gemGrid[index]);
                            //queue floating gem
                            break;
                        }
                    }
                }
            }
        }

    }

    /**
     * Packs each row toward x=GRID_WIDTH-1, scanning leftward for the nearest gem to move into
     * each hole.
     */
    public void bumpRight() {
        int x,y,x2,index,index2;

        for(y=0; y<Grid.GRID_HEIGHT; y++) {
            for(x=Grid.GRID_WIDTH-1; x>0; x--) {
                index = getIndex(x,y);
                if(gemGrid[index] == null) {
                    for(x2=x; x2>=0; x2--) {
                        index2 = getIndex(x2,y);
                        if(gemGrid[index2] != null) {
                            gemGrid[index] = gemGrid[index2];
                            gemGrid[index2] = null;
                            gemGrid[index].GridX = x;
                            gemGrid[index].GridY = y;
                            gravitySignal.set(gemGrid[index]);
                            //queue floating gem
                            break;
                        }
                    }
                }
            }
        }

    }

    /**
     * Packs each row toward x=0, taking the nearest gem to the right of each hole.
     */
    public void bumpLeft() {
        int x,y,x2,index,index2;

        for(y=0; y<Grid.GRID_HEIGHT; y++) {
            for(x=0; x<Grid.GRID_WIDTH; x++) {
                index = getIndex(x,y);
                if(gemGrid[index] == null) {
                    for(x2=x; x2<Grid.GRID_WIDTH; x2++) {
                        index2 = getIndex(x2,y);
                        if(gemGrid[index2] != null) {
                            gemGrid[index] = gemGrid[index2];
                            gemGrid[index2] = null;
                            gemGrid[index].GridX = x;
                            gemGrid[index].GridY = y;
                            gravitySignal.set(gemGrid[index]);
                            //queue floating gem
                            break;
                        }
                    }
                }
            }
        }

    }

    public void noticeAll(boolean state) {
        for(int i = 0; i < gemGrid.length; i++) {
            if(gemGrid[i] != null) {
                gemGrid[i].notice(state);
            }
        }
    }

    public void setHighlightAll(boolean state) {
        for(int i = 0; i < gemGrid.length; i++) {
            if(gemGrid[i] != null) {
                gemGrid[i].setHighlight(state);
            }
        }
    }

    /**
     * Calls hasValidSwaps first so the hint shows a pair from the current layout; its return value
     * is not used.
     */
    public void showHints(boolean state) {
        if(state) {
            hasValidSwaps();
            hintsSignal.set();
        } else {
            hintsSignal.clear();
        }
    }

    private int getIndex(Gem g) {
        return getIndex(g.GridX, g.GridY);
    }

    /**
     * Row-major: (3,2) maps to 2*7+3 = 17. An x outside 0..6 wraps into a neighbouring row, so
     * callers must keep coordinates on the board.
     */
    private int getIndex(int x, int y) {
        return GRID_WIDTH*y + (x);
    }

    private boolean hasValidSwaps() {
        // The first pair found becomes the hint candidates, scanning row by row and trying the
        // right neighbour before the lower one.
        Gem gemThis, gemDown, gemRight;
        candidateGemA = null;
        candidateGemB = null;
        for(int y=0; y<GRID_HEIGHT; y++) {
            for(int x=0; x<GRID_WIDTH; x++) {
                gemDown = null; gemRight = null;
                gemThis = gemGrid[getIndex(x,y)];
                if(gemThis == null) continue;
                if(x<GRID_WIDTH-1) {
                    gemRight = gemGrid[getIndex(x+1,y)];
                    // Passes includeSpecials as false, so two touching specials alone do not count
                    // as a move for the hint or the stuck-board check.
                    if(gemRight != null && validateSwap(gemThis, gemRight, false)) {
                        candidateGemA = gemThis;
                        candidateGemB = gemRight;
                        return true;
                    }
                }
                if(y<GRID_HEIGHT-1) {
                    gemDown = gemGrid[getIndex(x,y+1)];
                    if(gemDown != null && validateSwap(gemThis, gemDown, false)) {
                        candidateGemA = gemThis;
                        candidateGemB = gemDown;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Swaps the array slots now but leaves the gems' coordinates to SwapGemsSignal, so getIndex(a)
     * still gives a's old cell until that signal runs.
     */
    public void swapGems(Gem a, Gem b) {
        int index0 = getIndex(a);
        int index1 = getIndex(b);
        Gem temp = gemGrid[index0];
        gemGrid[index0] = gemGrid[index1];
        gemGrid[index1] = temp;
        swapGemsSignal.set(a, b);
    }

    /**
     * Leaves gemGrid unchanged and only queues the bounce-back animation.
     */
    public void reboundGems(Gem a, Gem b) {
        reboundGemsSignal.set(a,b);
    }

    public void popGem(Gem g) {
        removeGemSignal.set(g,ANIM_GRID_CELL_POP_DURATION);
    }

    /**
     * Includes touching specials, so a player swap that puts two specials side by side is
     * accepted.
     */
    public boolean validateSwap(Gem a, Gem b) {
        return validateSwap(a, b, true);
    }

    /**
     * Only the array slots are swapped, not GridX and GridY, so each gem's coordinates still name
     * its own old cell, which now holds the other gem. The slots are put back before returning.
     */
    public boolean validateSwap(Gem a, Gem b, boolean includeSpecials) {
        //swap temporarily, look for matches around both gems, then revert
        boolean result = false;
        int indexA = getIndex(a);
        int indexB = getIndex(b);
        gemGrid[indexA] = b;
        gemGrid[indexB] = a;

        // Each 5x5 window is centred on one of the two changed cells, which is wide enough to see
        // any run of three through that cell.
        int[][] squareA = getSquare(5,a.GridX, a.GridY);
        int[][] squareB = getSquare(5,b.GridX, b.GridY);
        if(squareHasMatch(squareA) || squareHasMatch(squareB)) result = true;
        if(includeSpecials) {
            if(squareHasTouchingSpecials(squareA) || squareHasTouchingSpecials(squareB))  result = true;
        }

        gemGrid[indexA] = a;
        gemGrid[indexB] = b;

        return result;
    }

    /**
     * Copies a width-by-width window of GemType values centred on the given cell, with -1 for
     * off-board or empty cells. The array is always 5x5, so width 3 fills only the top-left 3x3.
     * Example: width 5 at (0,0) gives -1 in the first two rows and the first two columns.
     */
    private int[][] getSquare(int width, int xCenter, int yCenter) {
        int x, y;
        int index;
        int w = width / 2;
        int[][] square = new int[5][5];

        y = yCenter-w;
        for(int i=0; i<width; i++) {
            x = xCenter-w;
            for(int j=0; j<width; j++) {
                if(x < 0 || x >= Grid.GRID_WIDTH || y < 0 || y >= Grid.GRID_HEIGHT) {
                    square[i][j] = -1;
                } else {
                    index = getIndex(x,y);
                    if(gemGrid[index] == null) {
                        square[i][j] = -1;
                    } else {
                        square[i][j] = gemGrid[index].GemType;
                    }
                }
                x ++;
            }
            y ++;
        }
        return square;
    }

    /**
     * Treats each cell as the start of a vertical or horizontal triple and stops at the first hit;
     * -1 cells are skipped, so empty or off-board cells never match.
     */
    private boolean squareHasMatch(int[][] square) {
        boolean result = false;
        int type;

        for(int y=0; y<square.length-2; y++) {
            for(int x=0; x<square[y].length-2; x++) {
                //is type of square[y][x] equal to type of square bellow or two down
                //is type of square[y][x] equal to type of square to the right or two over
                type = square[y][x];
                if(type == -1) continue;
                if(square[y+1][x] == type && square[y+2][x] == type) {
                    result = true;
                    break;
                }
                if(square[y][x+1] == type && square[y][x+2] == type) {
                    result = true;
                    break;
                }
            }
            if(result) break;
        }

        return result;
    }

    /**
     * Checks each cell against its lower and right neighbours, using Gem.isSpecial on the type
     * values in the window.
     */
    private boolean squareHasTouchingSpecials(int[][] square) {
        boolean result = false;
        int type;

        for(int y=0; y<square.length-1; y++) {
            for(int x=0; x<square[y].length-1; x++) {
                //is square[y][x] special and is the square below or to the right special too
                type = square[y][x];
                if(!Gem.isSpecial(type)) continue;
                if(Gem.isSpecial(square[y+1][x])) {
                    result = true;
                    break;
                }
                if(Gem.isSpecial(square[y][x+1])) {
                    result = true;
                    break;
                }
            }
            if(result) break;
        }

        return result;
    }

    /**
     * May choose one empty cell in rows 0..4 for a special, with up to 10 random tries, then fills
     * every empty cell from the bottom row up and left to right. Gems filled earlier are already
     * in gemGrid when pickRandomGem reads its window. The new gems go to onDropGems in fill order.
     */
    public void fillGrid() {
        //create an array to store newly added gems

        ArrayList<Gem> newGems = new ArrayList<Gem>();

        //try to put in specials every now and then


        int x,y,index;
        int type;
        int specialIndex = -1;
        int specialType = -1;

        //Place specials in the top of the grid
        if(specialsCount < SPECIAL_MAX) {
            ArrayList<Integer> nullGems = new ArrayList<Integer>();
            for(index = 0; index < gemGrid.length; index++) {
                if(gemGrid[index] == null) {
                    nullGems.add(index);
                }
            }

            if(nullGems.size() > 0) {
                int attempts = 10;
                for(int i = 0; i < attempts; i++) {
                    index = nullGems.get((int)(Math.random() * nullGems.size()));
                    // Example: index 30 gives y=4 and x=2, which is allowed. Index 36 gives y=5
                    // and is skipped without picking a special.
                    y = index / GRID_WIDTH;
                    if (y <= 4) {
                        x = index % GRID_WIDTH;
                        type = pickRandomSpecial(x, y);
                        if (type >= 0) {
                            specialIndex = index;
                            specialType = type;
                            Gdx.app.log("Grid", String.format("Special placed at %d,%d  %d", x, y, index));
                            break;
                        }
                    }
                }
            }

        }

        for(y = GRID_HEIGHT-1; y >= 0; y--) {
            for(x = 0; x < GRID_WIDTH; x++) {
                index = getIndex(x,y);
                if(gemGrid[index] == null) {
                    if(index == specialIndex) {
                        type = specialType;
                    } else {
                        type = pickRandomGem(x,y);
                    }
                    Gem g = new Gem(type, x, y);
                    gemGrid[index] = g;
                    //Add to the newly dropped gems array
                    newGems.add(g);
                    // specialsCount rises here for every special created. It is lowered in
                    // STATE_PROCESS when one is collected, and in noMoves when one is removed.
                    if(g.isSpecial()) specialsCount++;
                }
            }
        }

        listener.onDropGems(newGems);
    }

    /**
     * Tries up to 10 random types from 0 to 4 in the centre of a 5x5 window and keeps the first
     * that makes no run. If all 10 make runs, the last one is kept and evaluateGrid will match it.
     */
    private int pickRandomGem(int x, int y) {
        int[][] square = getSquare(5,x,y);
        int result = -1;
        int type;

        for(int i=0; i<10; i++) {
            type = (int)(Math.random()*5);
            result = type;
            square[2][2] = type;
            if(!squareHasMatch(square)) {
                break;
            }
        }
        return result;
    }

    /**
     * Returns -1 without moving the rotation when the cell would touch a special. Otherwise it
     * cycles left/right, up/down, horizontal/vertical and then time, so every fourth special
     * placed is a time gem.
     */
    private int pickRandomSpecial(int x, int y) {
        int[][] square = getSquare(3,x,y);
        int result = -1;
        double pick;
        // The centre is set to GEM_SPECIAL_START, one of the special types returned below. The
        // check then fails when the new cell would touch an existing special in its 3x3
        // neighbourhood.
        square[1][1] = Gem.GEM_SPECIAL_START;

        if(squareHasTouchingSpecials(square) == false) {
            pick = Math.random();
            switch(nextSpecial) {
                case 0:
                    result = (pick < 0.5) ?  Gem.GEM_LEFT : Gem.GEM_RIGHT;
                    nextSpecial = 1;
                    break;
                case 1:
                    result = (pick < 0.5) ?  Gem.GEM_UP : Gem.GEM_DOWN;
                    nextSpecial = 2;
                    break;
                case 2:
                    result = (pick < 0.5) ?  Gem.GEM_HORZ : Gem.GEM_VERT;
                    nextSpecial = 3;
                    break;
                case 3:
                    result = Gem.GEM_TIME;
                    nextSpecial = 0;
                    break;
            } //end switch
        }
        return result;
    }

    //////////////////////////////////////////////////
    // Events
    //////////////////////////////////////////////////
    public interface GridListener {
        /**
         * The handler must set e.slot and e.pos for every special that is not a time gem.
         */
        public void onCollectSpecial(CollectSpecialEventArgs e);
        public void onPopGem(Gem g, String miniText, int index);
        /**
         * Called once per evaluation from STATE_FINISH, after the board has a valid swap; the
         * encourager is empty when encouragerId is -1.
         */
        public void onFinished(int time, int powerup, int score, int matchCount, int comboCount, int mostGels, String encourager, int encouragerId);
        public void onDropGems(ArrayList<Gem> gems);
        public void onGridLock();
        public void onHintsShown(Gem gemA, Gem gemB);
    }

    //////////////////////////////////////////////////
    // Signals
    //////////////////////////////////////////////////
    private class HintsSignal extends Signal {
        /**
         * setCalled selects show or hide for the next onProcess; isShowing stops repeated set or
         * clear calls from queuing again.
         */
        private boolean setCalled = false;
        private boolean isShowing = false;

        @Override
        public void set() {
            if (!isShowing) {
                this.setCalled = true;
                super.set();
            }
        }

        /**
         * Queues a hide through super.set(), and does nothing while no hint is showing.
         */
        public void clear() {
            if (isShowing) {
                this.setCalled = false;
                super.set();
            }
        }

        /**
         * Removes every notice before showing the pair, so only the two candidates stay marked.
         * Hiding also drops the candidates until hasValidSwaps picks new ones.
         */
        @Override
        public void onProcess() {
            noticeAll(false);
            if (setCalled) {
                if (candidateGemA != null) candidateGemA.notice(true);
                if (candidateGemB != null) candidateGemB.notice(true);
                listener.onHintsShown(candidateGemA, candidateGemB);
                isShowing = true;
            } else {
                candidateGemA = null;
                candidateGemB = null;
                isShowing = false;
            }
        }
    }

    private class GravitySignal extends Signal {
        /**
         * Collects every gem moved since the last reset; a single gravity pass can add many gems.
         */
        private ArrayList<Gem> gems = new ArrayList<Gem>();

        @Override
        public void set() {
            throw new java.lang.UnsupportedOperationException("set() not supported.  Use set(gem) instead.");
        }

        public void set(Gem g) {
            super.set();
            gems.add(g);
        }

        @Override
        public void reset() {
            super.reset();
            gems.clear();
        }

        /**
         * Moves each queued gem to its updated GridX and GridY at 1.2 times the swap speed, 720.
         */
        @Override
        public void onProcess() {
            for (int i = 0; i < gems.size(); i++) {
                gems.get(i).moveToCurrentGridPos(ANIM_GRID_CELL_SWAP_SPEED * 1.2f);
            }
        }
    }

    /**
     * Each entry is either a timed pop or a flight to a target point.
     */
    private class RemoveGemSignal extends Signal {
        private ArrayList<RemoveInfo> gems = new ArrayList<RemoveInfo>();

        @Override
        public void set() {
            throw new java.lang.UnsupportedOperationException("set() not supported.  Use set(...) instead.");
        }

        public void set(Gem g, float duration) {
            super.set();
            RemoveInfo info = new RemoveInfo();
            info.gem = g;
            info.duration = duration;
            gems.add(info);
        }

        public void set(Gem g, float speed, float targetX, float targetY) {
            super.set();
            RemoveInfo info = new RemoveInfo();
            info.gem = g;
            // A duration of -1 marks the flight form, which onProcess checks.
            info.duration = -1;
            info.speed = speed;
            info.targetX = targetX;
            info.targetY = targetY;
            gems.add(info);
        }

        @Override
        public void reset() {
            super.reset();
            gems.clear();
        }

        @Override
        public void onProcess() {
            for (int i = 0; i < gems.size(); i++) {
                RemoveInfo info = gems.get(i);

                if (info.duration != -1f) {
                    info.gem.animateMatch(info.duration);
                } else {
                    info.gem.animateMatch(info.speed, info.targetX, info.targetY);
                }
            }
        }

        private class RemoveInfo {
            public Gem gem;
            public float duration;
            public float speed;
            public float targetX, targetY;
        }
    }

    private class SwapGemsSignal extends Signal {
        private Gem a,b;

        @Override
        public void set() {
            throw new java.lang.UnsupportedOperationException("set() not supported.  Use set(gem,gem) instead.");
        }

        /**
         * Holds one pair only; a second set before processing replaces the first.
         */
        public void set(Gem _a, Gem _b) {
            super.set();
            a = _a;
            b = _b;
        }

        @Override
        public void onProcess() {
            // a's cell is saved before a is moved, so b is sent to a's original cell even if the
            // move updates a's coordinates.
            int x1 = a.GridX;
            int y1 = a.GridY;

            //Swap the gems here
            a.moveToNewGridPos(ANIM_GRID_CELL_SWAP_SPEED,b.GridX,b.GridY);
            b.moveToNewGridPos(ANIM_GRID_CELL_SWAP_SPEED,x1,y1);
        }
    }

    private class ReboundGemsSignal extends Signal {
        private Gem a,b;

        @Override
        public void set() {
            throw new java.lang.UnsupportedOperationException("set() not supported.  Use set(gem,gem) instead.");
        }

        public void set(Gem _a, Gem _b) {
            super.set();
            a = _a;
            b = _b;
        }

        @Override
        public void onProcess() {
            // Each gem is sent toward the other's cell using the current GridX and GridY; gemGrid
            // is not changed.
            a.rebound(ANIM_GRID_CELL_SWAP_SPEED, b.GridX,b.GridY);
            b.rebound(ANIM_GRID_CELL_SWAP_SPEED, a.GridX,a.GridY);
        }
    }

}
