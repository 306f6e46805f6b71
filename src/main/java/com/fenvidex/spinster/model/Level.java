package com.fenvidex.spinster.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.SystemClock;

import com.fenvidex.spinster.config.CellType;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.config.TileKind;
import com.fenvidex.spinster.effect.MoveTween;
import com.fenvidex.spinster.effect.SpinAnimation;
import com.fenvidex.spinster.effect.WobbleMotion;

import java.util.Arrays;
import java.util.Random;

/**
 * A level definition built by LevelFactory, or the board of the puzzle in play, which loads one.
 * A move spins the shape of the level's set between a first and a second cell by 180 degrees;
 * runs of 3 or more equal colours pop, score 1 a tile, and the tiles above fall into the gaps.
 */
public class Level {

	/** The kind each CellType starts as, by ordinal; an n inside the board is a hole. */
	private static final TileKind[] KINDS = { TileKind.NORM, TileKind.UPGOAL, TileKind.CONC3, TileKind.DROPGOAL,
			TileKind.FIXED, TileKind.KILLGOAL, TileKind.BLANK, TileKind.BLANK };

	public String number, title, prefKey, leaderboardId;
	public Bitmap icon;
	public int modeIndex;
	public boolean unlocked;
	public long highScore, previousBest, targetScore;
	public long[] starScores;

	public int width, height, setIndex, colorCount, moveLimit, movesLeft;
	public long timeLimit, timeLeft;
	public boolean newFixedTile, newKillTile, newDropTile, newKeepUpTile;

	/** Board cells by [x][y]; ids holds the colour, -1 where no coloured tile is. */
	public TileKind[][] tiles;
	public int[][] ids;
	public boolean[][] matched;

	private CellType[][] template;
	private long timeSynced;

	/** Points scored by a move, a wave or a bomb. */
	public static class Score {
		public int points;

		Score(int points) {
			this.points = points;
		}
	}

	/**
	 * A definition. The board spans the cells of the template ([row][column]) that are not n.
	 */
	public Level(String levelId, String name, String leaderboardId, int swaps, int tiles, int groupSize2,
			int groupCount2, int groupCount, long additionalPoints, float timedActionChance,
			float eliminateGoalChance, float spawnOpenActionChance, float loSpawnDelay, float hiSpawnDelay,
			float loPopDelay, float hiPopDelay, float loFallDelay, CellType[][] template, int[] groupScore) {
		number = prefKey = levelId;
		title = name;
		this.leaderboardId = leaderboardId;
		moveLimit = swaps;
		colorCount = tiles;
		this.template = template;
		for (int y = 0; y < template.length; y++) {
			for (int x = 0; x < template[y].length; x++) {
				CellType c = template[y][x];
				if (c != CellType.n) {
					width = Math.max(width, x + 1);
					height = Math.max(height, y + 1);
				}
				newFixedTile |= c == CellType.p;
				newKillTile |= c == CellType.k;
				newDropTile |= c == CellType.d;
				newKeepUpTile |= c == CellType.u;
			}
		}
	}

	/** An empty board of width by height cells. */
	public Level(int width, int height) {
		this.width = width;
		this.height = height;
		tiles = new TileKind[width][height];
		ids = new int[width][height];
		matched = new boolean[width][height];
		for (int x = 0; x < width; x++) {
			Arrays.fill(tiles[x], TileKind.BLANK);
			Arrays.fill(ids[x], -1);
		}
	}

	/** Takes over the rules, limits and cells of a definition of the same size. */
	public void load(Level def) {
		setIndex = def.setIndex;
		colorCount = def.colorCount;
		moveLimit = def.moveLimit;
		timeLimit = def.timeLimit;
		targetScore = def.targetScore;
		highScore = def.highScore;
		newFixedTile = def.newFixedTile;
		newKillTile = def.newKillTile;
		newDropTile = def.newDropTile;
		newKeepUpTile = def.newKeepUpTile;
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				tiles[x][y] = KINDS[def.template[y][x].ordinal()];
			}
		}
	}

	/**
	 * Colours every tile, fixed ones too, so that no run of 3 is made, and resets the limits. The
	 * animations of the board before, left running when it was quit mid-move, are dropped.
	 */
	public void start() {
		GameState.spinAnims.clear();
		GameState.popTweens.clear();
		GameState.slideTweens.clear();
		GameState.spawnTweens.clear();
		GameState.wiggleTweens.clear();
		GameState.animating = false;
		GameState.cascadeIndex = 1;
		Random random = new Random();
		for (int x = 0; x < width; x++) {
			for (int y = height - 1; y >= 0; y--) {
				if (tiles[x][y] == TileKind.NORM || tiles[x][y] == TileKind.FIXED) {
					do {
						ids[x][y] = random.nextInt(colorCount);
					} while (countSame(x, y) >= 3);
				}
			}
		}
		movesLeft = moveLimit;
		timeLeft = timeSynced = timeLimit;
		GameState.movesMade = 0;
	}

	/**
	 * Whether the shape of set setIndex between the two cells lies on the board and, with
	 * checkTiles, holds only tiles that can spin and changes a colour (PlayView reads it as changed).
	 */
	public boolean canSwap(int x1, int y1, int x2, int y2, int setIndex, boolean checkTiles) {
		int[][] cells = shape(x1, y1, x2, y2, setIndex);
		if (cells == null) {
			return false;
		}
		boolean changes = !checkTiles;
		for (int[] p : cells) {
			if (checkTiles && !free(p[0], p[1])) {
				return false;
			}
			changes |= ids[p[0]][p[1]] != ids[x1 + x2 - p[0]][y1 + y2 - p[1]];
		}
		return changes;
	}

	/** The player's move: a legal spin counts as a move, with or without a match. */
	public boolean trySwap(Point first, Point second, int setIndex) {
		if (!applySwap(first, second, setIndex)) {
			return false;
		}
		// Moves given by the bonus power-up were added to movesLeft; they raise the limit here.
		if (moveLimit > 0) {
			moveLimit = GameState.movesMade + movesLeft--;
		}
		GameState.movesMade++;
		sync();
		return true;
	}

	/**
	 * Starts the spin: the colours swap at once and the cells turn JUMP until the animation ends.
	 */
	public boolean applySwap(Point first, Point second, int setIndex) {
		if (first == null || second == null || !canSwap(first.x, first.y, second.x, second.y, setIndex, true)) {
			return false;
		}
		still();
		rotate(shape(first.x, first.y, second.x, second.y, setIndex), first.x + second.x, first.y + second.y,
				TileKind.JUMP);
		GameState.spinAnims.add(new SpinAnimation((first.x + second.x + 1) / 2f, (first.y + second.y + 1) / 2f,
				SystemClock.uptimeMillis(), GameState.tileSpeed * 500 / 100));
		GameState.animating = true;
		return true;
	}

	/** The bomb: pops every tile of the cell's colour and scores them. It is not a move. */
	public boolean trySpecial(Point cell) {
		if (!free(cell.x, cell.y)) {
			return false;
		}
		still();
		sync();
		GameState.score += blast(ids[cell.x][cell.y], true);
		GameState.animating = true;
		return true;
	}

	/**
	 * The legal move whose chain scores most (best) or the first one, counting only moves that
	 * score when requireScore is set; all -1 when there is none.
	 */
	public Bounds findMove(boolean best, boolean requireScore) {
		int[] m = search(best, requireScore);
		return new Bounds(m[0], m[1], m[2], m[3]);
	}

	/** Flags in matched the cells of the shape between the two cells. */
	public void markRegion(int x1, int y1, int x2, int y2, int setIndex) {
		matched = new boolean[width][height];
		int[][] cells = shape(x1, y1, x2, y2, setIndex);
		for (int i = 0; cells != null && i < cells.length; i++) {
			matched[cells[i][0]][cells[i][1]] = true;
		}
	}

	/**
	 * Pops one wave: every tile in a row or column run of 3 or more. Animated, the tiles turn POP
	 * and GameThread empties them; otherwise they are emptied at once.
	 */
	public Score scoreCascade(boolean animate, int cascade) {
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				matched[x][y] = free(x, y) && countSame(x, y) >= 3;
			}
		}
		return new Score(pop(animate));
	}

	/** Lets every tile fall to the lowest empty cell below it. */
	public void settle(boolean animate) {
		for (int x = 0; x < width; x++) {
			for (int y = height - 2; y >= 0; y--) {
				int to = height - 1;
				while (to > y && tiles[x][to] != TileKind.EMPTY) {
					to--;
				}
				if (to > y && free(x, y)) {
					ids[x][to] = ids[x][y];
					ids[x][y] = -1;
					tiles[x][to] = animate ? TileKind.FALL : tiles[x][y];
					if (animate) {
						GameState.slideTweens.add(new MoveTween(tiles[x][y], x, y, x, to, SystemClock.uptimeMillis(),
								GameState.tileSpeed));
					}
					tiles[x][y] = TileKind.EMPTY;
				}
			}
		}
	}

	/** The longest row or column run of the cell's colour through the cell. */
	public int countSame(int x, int y) {
		return Math.max(1 + same(x, y, -1, 0) + same(x, y, 1, 0), 1 + same(x, y, 0, -1) + same(x, y, 0, 1));
	}

	/**
	 * Makes the best move. hintOnly only predicts it; otherwise it spins animated (GameThread then
	 * scores it) or at once, and resolve then pops and settles its whole chain. countMove counts
	 * it as a move, record adds its points to the histogram.
	 */
	public Score scoreSpins(boolean hintOnly, boolean countMove, boolean resolve, boolean animate, boolean record,
			Context context) {
		int[] m = search(true, false);
		int points = Math.max(m[4], 0);
		if (m[0] >= 0 && !hintOnly) {
			if (animate) {
				applySwap(new Point(m[0], m[1]), new Point(m[2], m[3]), setIndex);
			} else {
				rotate(shape(m[0], m[1], m[2], m[3], setIndex), m[0] + m[2], m[1] + m[3], TileKind.NORM);
				if (resolve) {
					chain();
				}
			}
		}
		if (countMove) {
			GameState.movesMade++;
		}
		if (record) {
			GameState.histogram[Math.min(points, GameState.histogram.length - 1)]++;
		}
		return new Score(points);
	}

	/** The bomb without animation, on the colour whose chain scores most. */
	public Score scoreAll(boolean record) {
		int color = 0;
		for (int c = 0, most = -1; c < colorCount; c++) {
			int points = copy().detonate(c);
			if (points > most) {
				most = points;
				color = c;
			}
		}
		int points = detonate(color);
		if (record) {
			GameState.bombHistogram[Math.min(points, GameState.bombHistogram.length - 1)]++;
		}
		return new Score(points);
	}

	private int detonate(int color) {
		int points = blast(color, false);
		settle(false);
		return points + chain();
	}

	private int[] search(boolean best, boolean requireScore) {
		int[] move = { -1, -1, -1, -1, requireScore ? 0 : -1 };
		for (int x1 = 0; x1 < width; x1++) {
			for (int y1 = 0; y1 < height; y1++) {
				for (int x2 = x1; x2 < width; x2++) {
					for (int y2 = y1; y2 < height; y2++) {
						if (canSwap(x1, y1, x2, y2, setIndex, true)) {
							Level sim = copy();
							sim.rotate(shape(x1, y1, x2, y2, setIndex), x1 + x2, y1 + y2, TileKind.NORM);
							int points = sim.chain();
							if (points > move[4]) {
								move = new int[] { x1, y1, x2, y2, points };
								if (!best) {
									return move;
								}
							}
						}
					}
				}
			}
		}
		return move;
	}

	/**
	 * The cells of the shape: sets 0-1 a pair, 2-3 a line of 3 or more, 4 a plus and 5 the five
	 * of a die around one cell, 6 a square and 7 a rectangle of at least 2 by 2. Null if illegal.
	 */
	private int[][] shape(int x1, int y1, int x2, int y2, int s) {
		int w = Math.abs(x2 - x1) + 1;
		int h = Math.abs(y2 - y1) + 1;
		int[][] cells;
		if (s == 4 || s == 5) {
			if (w * h != 1) {
				return null;
			}
			int k = s - 4;
			cells = new int[][] { { x1, y1 }, { x1 - 1, y1 - k }, { x1 + 1, y1 + k }, { x1 + k, y1 - 1 },
					{ x1 - k, y1 + 1 } };
		} else {
			if (s < 2 ? w * h != 2 : s < 4 ? Math.min(w, h) != 1 || w * h < 3 : Math.min(w, h) < 2 || s == 6 && w != h) {
				return null;
			}
			cells = new int[w * h][];
			for (int i = 0; i < w * h; i++) {
				cells[i] = new int[] { Math.min(x1, x2) + i % w, Math.min(y1, y2) + i / w };
			}
		}
		for (int[] p : cells) {
			if (p[0] < 0 || p[1] < 0 || p[0] >= width || p[1] >= height) {
				return null;
			}
		}
		return cells;
	}

	/** Turns the cells 180 degrees about (sx / 2, sy / 2) and gives them the kind. */
	private void rotate(int[][] cells, int sx, int sy, TileKind kind) {
		for (int[] p : cells) {
			int qx = sx - p[0];
			int qy = sy - p[1];
			if (p[0] * height + p[1] < qx * height + qy) {
				int id = ids[p[0]][p[1]];
				ids[p[0]][p[1]] = ids[qx][qy];
				ids[qx][qy] = id;
			}
			tiles[p[0]][p[1]] = kind;
		}
	}

	/** Scores and settles waves until one scores nothing, without animation or refill. */
	private int chain() {
		int total = 0;
		for (int n; (n = scoreCascade(false, 1).points) > 0; total += n) {
			settle(false);
		}
		return total;
	}

	private int blast(int color, boolean animate) {
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				matched[x][y] = free(x, y) && ids[x][y] == color;
			}
		}
		return pop(animate);
	}

	private int pop(boolean animate) {
		int n = 0;
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				if (matched[x][y]) {
					n++;
					if (animate) {
						tiles[x][y] = TileKind.POP;
						GameState.popTweens.add(new WobbleMotion(TileKind.NORM, TileKind.EMPTY, x, y, x, y,
								SystemClock.uptimeMillis(), GameState.tileSpeed * 300 / 100));
					} else {
						tiles[x][y] = TileKind.EMPTY;
						ids[x][y] = -1;
					}
				}
			}
		}
		return n;
	}

	private int same(int x, int y, int dx, int dy) {
		int n = 0;
		for (int i = x + dx, j = y + dy; i >= 0 && j >= 0 && i < width && j < height && ids[i][j] == ids[x][y]; i += dx, j += dy) {
			n++;
		}
		return n;
	}

	/** A resting coloured tile, which can spin, match and fall. */
	private boolean free(int x, int y) {
		return (tiles[x][y] == TileKind.NORM || tiles[x][y] == TileKind.WIGGLE) && ids[x][y] >= 0;
	}

	private Level copy() {
		Level sim = new Level(width, height);
		for (int x = 0; x < width; x++) {
			sim.tiles[x] = tiles[x].clone();
			sim.ids[x] = ids[x].clone();
		}
		return sim;
	}

	/** Ends the hint wiggles, giving the cells their kinds back, before the board changes. */
	private void still() {
		for (WobbleMotion wiggle : GameState.wiggleTweens) {
			tiles[(int) wiggle.endX][(int) wiggle.endY] = wiggle.startMode;
		}
		GameState.wiggleTweens.clear();
	}

	/**
	 * Seconds given by the bonus power-up were added to timeLeft; they raise the limit here. GameThread
	 * calls it each frame, so timeLeft is current when the power-up reads it.
	 */
	public void sync() {
		if (timeLimit > 0) {
			timeLimit += timeLeft - timeSynced;
		}
		timeLeft = timeSynced = Math.max(0, timeLimit - (SystemClock.uptimeMillis() - GameState.levelStart) / 1000);
	}
}
