/*
 * Stores settings, counters, scores and the saved board in the libGDX preferences store
 * "game.prefs". Each static getter or setter opens the store and reads or writes one prefixed key,
 * or a run of keys with an index appended, and each getter falls back to a default when a key is
 * absent. saveBlocks, saveSelectedBlocks and saveSpecialTile write board state; loadBlocks,
 * getSelectedBlockHashes and getSpecialTile read it back. The last two match stored
 * getPoints/getCategory pairs against WordBoard.tiles, so those tiles must already be in place.
 * The three score getters also move older int values onto 64-bit keys.
 */
package com.ixdebex.bookworm.engine.world.overlay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.ixdebex.bookworm.BookwormGame;
import com.ixdebex.bookworm.engine.world.Block;
import com.ixdebex.bookworm.engine.world.WordBoard;

import java.util.ArrayList;
import java.util.List;

/**
 * Every key is prefixed with keyPrefix, so changing BookwormGame.saveName orphans all previously
 * stored values. Each setter flushes right away, so a value survives the app being killed just
 * after the call.
 */
public class GamePrefs {

	/**
	 * Computed once, when the class is initialised; a later change to BookwormGame.saveName has no
	 * effect unless this field is assigned again.
	 */
	public static String keyPrefix = "_" + BookwormGame.saveName;

	public static void setUserAge(int userAge) {
		Preferences prefs = Gdx.app.getPreferences("game.prefs");
		prefs.putInteger(keyPrefix + "userAge", userAge);
		prefs.flush();
	}

	public static int getUserAge() {
		// Returns 18 when no age has ever been stored.
		return Gdx.app.getPreferences("game.prefs").getInteger(keyPrefix + "userAge", 18);
	}

	public static int getTwiceToFireCount() {
		// No default is passed, so libGDX returns 0 for a missing key.
		return Gdx.app.getPreferences("game.prefs").getInteger(keyPrefix + "twiceToFireCount");
	}

	public static boolean isBlocksSave() {
		return Gdx.app.getPreferences("game.prefs").getBoolean(keyPrefix + "blocksSave", false);
	}

	public static void setBlocksSave(boolean blocksSave) {
		Preferences prefs = Gdx.app.getPreferences("game.prefs");
		prefs.putBoolean(keyPrefix + "blocksSave", blocksSave);
		prefs.flush();
	}

	/**
	 * Read-modify-write starting from 0; at Integer.MAX_VALUE the plus-one wraps to a negative
	 * count.
	 */
	public static void incrementPlayCount() {
		Preferences prefs = Gdx.app.getPreferences("game.prefs");
		int count = prefs.getInteger(keyPrefix + "playCount", 0);
		prefs.putInteger(keyPrefix + "playCount", count + 1);
		prefs.flush();
	}

	public static void setSound(boolean sound) {
		Preferences prefs = Gdx.app.getPreferences("game.prefs");
		prefs.putBoolean(keyPrefix + "sound", sound);
		prefs.flush();
	}

	public static void setMedConsent(int consent) {
		Preferences prefs = Gdx.app.getPreferences("game.prefs");
		prefs.putInteger(keyPrefix + "med_consent", consent);
		prefs.flush();
	}

	public static int getPlayCount() {
		return Gdx.app.getPreferences("game.prefs").getInteger(keyPrefix + "playCount", 0);
	}

	public static int getMedConsent() {
		return Gdx.app.getPreferences("game.prefs").getInteger(keyPrefix + "med_consent", 0);
	}

	public static void clearPlayCount() {
		Preferences prefs = Gdx.app.getPreferences("game.prefs");
		prefs.putInteger(keyPrefix + "playCount", 0);
		prefs.flush();
	}

	public static void setEuropeDetected(boolean isEurope) {
		Preferences prefs = Gdx.app.getPreferences("game.prefs");
		prefs.putBoolean(keyPrefix + "europeDetected", isEurope);
		prefs.flush();
	}

	public static void setNegHash(int negHash) {
		Preferences prefs = Gdx.app.getPreferences("game.prefs");
		prefs.putInteger(keyPrefix + "negHash", negHash);
		prefs.flush();
	}

	public static boolean isShowingRateApp() {
		return Gdx.app.getPreferences("game.prefs").getBoolean(keyPrefix + "isShowingRateApp", false);
	}

	public static boolean isInstalled() {
		return Gdx.app.getPreferences("game.prefs").getBoolean(keyPrefix + "isInstalled", false);
	}

	public static void setLoadAds(boolean isLoadAds) {
		Preferences prefs = Gdx.app.getPreferences("game.prefs");
		prefs.putBoolean(keyPrefix + "loadAds", isLoadAds);
		prefs.flush();
	}

	public static boolean isLoadAds() {
		// Ads load by default: a missing key yields true, and so do music and sound.
		return Gdx.app.getPreferences("game.prefs").getBoolean(keyPrefix + "loadAds", true);
	}

	public static void setInstalled(boolean isInstalled) {
		Preferences prefs = Gdx.app.getPreferences("game.prefs");
		prefs.putBoolean(keyPrefix + "isInstalled", isInstalled);
		prefs.flush();
	}

	public static void setMusic(boolean isMusic) {
		Preferences prefs = Gdx.app.getPreferences("game.prefs");
		prefs.putBoolean(keyPrefix + "music", isMusic);
		prefs.flush();
	}

	public static boolean isPressShuffle() {
		// Missing key reads as false through the libGDX default.
		return Gdx.app.getPreferences("game.prefs").getBoolean(keyPrefix + "pressShuffle");
	}

	public static void setShowingRateApp(boolean isShowingRateApp) {
		Preferences prefs = Gdx.app.getPreferences("game.prefs");
		prefs.putBoolean(keyPrefix + "isShowingRateApp", isShowingRateApp);
		prefs.flush();
	}

	public static boolean isAutoBlockTouchUp() {
		return Gdx.app.getPreferences("game.prefs").getBoolean(keyPrefix + "isAutoBlockTouchUp", false);
	}

	public static void setPressShuffle(boolean isShuffleUtil) {
		Preferences prefs = Gdx.app.getPreferences("game.prefs");
		prefs.putBoolean(keyPrefix + "pressShuffle", isShuffleUtil);
		prefs.flush();
	}

	public static int getShuffleUtilTemp() {
		return Gdx.app.getPreferences("game.prefs").getInteger(keyPrefix + "shuffleUtilTemp", 0);
	}

	public static boolean isMusic() {
		return Gdx.app.getPreferences("game.prefs").getBoolean(keyPrefix + "music", true);
	}

	public static boolean isEuropeDetected() {
		return Gdx.app.getPreferences("game.prefs").getBoolean(keyPrefix + "europeDetected", false);
	}

	public static int getNegHash() {
		// Uses -1 rather than 0 as the missing value, so a stored 0 can be told apart from never
		// set.
		return Gdx.app.getPreferences("game.prefs").getInteger(keyPrefix + "negHash", -1);
	}

	public static long getHighestScore64() {
		// migrate the old int value to the 64-bit key
		int oldValue = Gdx.app.getPreferences("game.prefs").getInteger(keyPrefix + "highestScore", 0);
		// Any positive int value is copied to the 64-bit key, replacing whatever that key held,
		// and the int key is then zeroed. Later calls read 0 and skip this block. Example:
		// highestScore = 1500 gives highestScore64 = 1500 and highestScore = 0, and the method
		// returns 1500. If the app dies between the two flushes, the next call copies the same
		// value again.
		if (oldValue > 0) {
			setHighestScore64(oldValue);
			Preferences prefs = Gdx.app.getPreferences("game.prefs");
			prefs.putInteger(keyPrefix + "highestScore", 0);
			prefs.flush();
		}

		return Gdx.app.getPreferences("game.prefs").getLong(keyPrefix + "highestScore64", 0);
	}

	public static void setHighestScore64(long score) {
		Preferences prefs = Gdx.app.getPreferences("game.prefs");
		prefs.putLong(keyPrefix + "highestScore64", score);
		prefs.flush();
	}

	public static boolean isSound() {
		return Gdx.app.getPreferences("game.prefs").getBoolean(keyPrefix + "sound", true);
	}

	public static long getScore64() {
		// Same one-time migration as getHighestScore64, from "score" onto "score64".
		int oldValue = Gdx.app.getPreferences("game.prefs").getInteger(keyPrefix + "score", 0);
		if (oldValue > 0) {
			setScore64(oldValue);
			Preferences prefs = Gdx.app.getPreferences("game.prefs");
			prefs.putInteger(keyPrefix + "score", 0);
			prefs.flush();
		}
		return Gdx.app.getPreferences("game.prefs").getLong(keyPrefix + "score64", 0);
	}

	public static void setScore64(long score) {
		Preferences prefs = Gdx.app.getPreferences("game.prefs");
		prefs.putLong(keyPrefix + "score64", score);
		prefs.flush();
	}

	public static long getBestPoints64() {
		// Same one-time migration, from "bestPoints" onto "bestPoints64".
		int oldValue = Gdx.app.getPreferences("game.prefs").getInteger(keyPrefix + "bestPoints", 0);
		if (oldValue > 0) {
			setBestPoints64(oldValue);
			Preferences prefs = Gdx.app.getPreferences("game.prefs");
			prefs.putInteger(keyPrefix + "bestPoints", 0);
			prefs.flush();
		}
		return Gdx.app.getPreferences("game.prefs").getLong(keyPrefix + "bestPoints64", 0);
	}

	public static void setBestPoints64(long bestPoints) {
		Preferences prefs = Gdx.app.getPreferences("game.prefs");
		prefs.putLong(keyPrefix + "bestPoints64", bestPoints);
		prefs.flush();
	}

	public static int[] getBonusWordOrder() {
		Preferences prefs = Gdx.app.getPreferences("game.prefs");

		// -1 marks a missing index, so a stored -1 also ends the list.
		int p0 = prefs.getInteger(keyPrefix + "pO" + 0, -1);
		int i = 0;
		List<Integer> redNums = new ArrayList<>();

		// read entries until the first missing key
		while (p0 != -1) {
			redNums.add(p0);
			i++;
			p0 = prefs.getInteger(keyPrefix + "pO" + i, -1);
		}

		int[] simpleArray = new int[redNums.size()];

		for (int i2 = 0; i2 < redNums.size(); i2++)
			simpleArray[i2] = redNums.get(i2);

		return simpleArray;

	}

	/**
	 * Only writes indexes up to pOArr.length; keys beyond it from an earlier, longer save are left
	 * in place and will still be read back by getBonusWordOrder.
	 */
	public static void saveBonusWordOrder(int[] pOArr) {
		Preferences prefs = Gdx.app.getPreferences("game.prefs");

		for (int i = 0; i < pOArr.length; i++) {

			prefs.putInteger(keyPrefix + "pO" + i, pOArr[i]);

		}
		// A single flush after every index is written.
		prefs.flush();

	}

	public static int[] getComboCounts() {
		Preferences prefs = Gdx.app.getPreferences("game.prefs");

		// Fixed at three entries; saveComboCounts needs an array of at least length 3.
		int[] temp = new int[3];

		for (int i = 0; i < 3; i++) {

			temp[i] = prefs.getInteger(keyPrefix + "straight" + i, 0);

		}
		return temp;

	}

	public static void saveComboCounts(int[] straight) {
		Preferences prefs = Gdx.app.getPreferences("game.prefs");

		// Only indexes 0 to 2 are written; extra elements in a longer array are ignored.
		for (int i = 0; i < 3; i++) {

			prefs.putInteger(keyPrefix + "straight" + i, straight[i]);

		}
		prefs.flush();

	}

	public static List<Integer> getSelectedBlockHashes() {
		Preferences prefs = Gdx.app.getPreferences("game.prefs");

		List<Integer> selectedBlockHashes = new ArrayList<>();

		// A length of 0 or less returns an empty list without touching WordBoard.tiles.
		int length = getBlockSelectedLength();

		if(length > 0) {

			for (int i = 0; i < length; i++) {

				// The keys named Cols and Rows hold the getPoints and getCategory values that
				// saveSelectedBlocks wrote; a missing index reads as the pair (0, 0).
				int selectedBlockCols = prefs.getInteger(keyPrefix + "blockSelectedCols" + i, 0);
				int selectedBlockRows = prefs.getInteger(keyPrefix + "blockSelectedRows" + i, 0);

				// Every tile with a matching pair is added, not just the first. The result can
				// therefore be longer or shorter than the stored length, and it holds hash codes
				// of the tiles present now, not of those that were saved.
				for (int l2i = 0; l2i < WordBoard.tiles.size(); l2i++) {

					if (WordBoard.tiles.get(l2i).getPoints() == selectedBlockCols &&
									WordBoard.tiles.get(l2i).getCategory() == selectedBlockRows) {

						selectedBlockHashes.add(WordBoard.tiles.get(l2i).hashCode());

					}

				}

			}

		}

		return selectedBlockHashes;

	}

	public static void saveTileTypeList(List<String> tileTypeList) {
		Preferences prefs = Gdx.app.getPreferences("game.prefs");

		// A null list is saved as length 0, so getTileTypeList returns an empty list for it.
		if (tileTypeList == null) {

			prefs.putInteger(keyPrefix + "tileTypeListLength", 0);

		} else {

			// Entries past the new length from an earlier, longer save stay stored but are never
			// read, because getTileTypeList stops at this length.
			prefs.putInteger(keyPrefix + "tileTypeListLength", tileTypeList.size());

			for (int i = 0; i < tileTypeList.size(); i++) {

				prefs.putString(keyPrefix + "tileTypeList" + i, tileTypeList.get(i));

			}

		}
		prefs.flush();

	}

	public static List<String> getTileTypeList() {
		Preferences prefs = Gdx.app.getPreferences("game.prefs");

		List<String> temp2 = new ArrayList<>();
		int temp1 = prefs.getInteger(keyPrefix + "tileTypeListLength", 0);

		for (int i = 0; i < temp1; i++) {

			// An index below the stored length that has no string reads as "tile_neutral".
			temp2.add(prefs.getString(keyPrefix + "tileTypeList" + i, "tile_neutral"));

		}
		return temp2;

	}

	/**
	 * Per-index defaults used by getScrabDist; the array length also sets how many entries both
	 * getScrabDist and saveScrabDist handle.
	 */
	private static int[] scrabbleDistDefaults = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4,

					4, 4, 5, 5, 6, 6, 6, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 9, 10, 11, 11, 11, 11, 12, 12, 13, 13, 13, 13, 13, 13, 14,

					14, 14, 14, 14, 14, 14, 14, 15, 15, 16, 17, 17, 17, 17, 17, 17, 18, 18, 18, 18, 19, 19, 19, 19, 19, 19, 20, 20,

					20, 20, 21, 21, 22, 22, 23, 24, 24, 25

	};

	public static int[] getScrabDist() {
		Preferences prefs = Gdx.app.getPreferences("game.prefs");

		int[] temp = new int[scrabbleDistDefaults.length];

		for (int i = 0; i < temp.length; i++) {

			temp[i] = prefs.getInteger(keyPrefix + "scrabDist" + i, scrabbleDistDefaults[i]);

		}
		return temp;

	}

	/**
	 * Loops over the defaults' length, not distArray's, so distArray must be at least that long.
	 */
	public static void saveScrabDist(int[] distArray) {
		Preferences prefs = Gdx.app.getPreferences("game.prefs");

		for (int i = 0; i < scrabbleDistDefaults.length; i++) {

			prefs.putInteger(keyPrefix + "scrabDist" + i, distArray[i]);

		}
		prefs.flush();

	}

	public static int getScrabIndex() {
		// Missing key reads as 0 through the libGDX default.
		return Gdx.app.getPreferences("game.prefs").getInteger(keyPrefix + "scrabIndex");
	}

	/**
	 * Holds the GamePrefs class lock while writing; no other method here takes that lock.
	 */
	public static synchronized void saveScrabIndex(int indx) {
		Preferences prefs = Gdx.app.getPreferences("game.prefs");

		prefs.putInteger(keyPrefix + "scrabIndex", indx);
		prefs.flush();

	}

	public static void saveSelectedBlocks(boolean isAutoBlockTouchUp) {
		Preferences prefs = Gdx.app.getPreferences("game.prefs");
		// The chain holds tile hash codes, and each one is stored as that tile's
		// getPoints/getCategory pair so that getSelectedBlockHashes can find the matching tile
		// objects after a reload.
		List<Integer> tileHashList = WordBoard.chain;
		// Written in the same flush as the selection, so the flag and the selected blocks are
		// saved together.
		prefs.putBoolean(keyPrefix + "isAutoBlockTouchUp", isAutoBlockTouchUp);

		if(tileHashList.size() == 0) {

			prefs.putInteger(keyPrefix + "blockSelectedLength", 0);

		} else {

			// The length written is the chain size, and getSelectedBlockHashes reads exactly that
			// many pairs.
			prefs.putInteger(keyPrefix + "blockSelectedLength", tileHashList.size());

			for (int i = 0; i < tileHashList.size(); i++) {

				for(int l2i = 0; l2i < WordBoard.tiles.size(); l2i ++) {

					if(WordBoard.tiles.get(l2i).hashCode() == tileHashList.get(i)) {

						prefs.putInteger(keyPrefix + "blockSelectedCols" + i, WordBoard.tiles.get(l2i).getPoints());
						prefs.putInteger(keyPrefix + "blockSelectedRows" + i, WordBoard.tiles.get(l2i).getCategory());
					}

				}

			}

		}

		prefs.flush();

	}

	public static int getBlockSelectedLength() {
		return (Gdx.app.getPreferences("game.prefs").getInteger(keyPrefix + "blockSelectedLength", 0));
	}

	public static void saveBlocks(List<Block> blockList) {
		Preferences prefs = Gdx.app.getPreferences("game.prefs");

		// Runs before any block value is read, so the saved positions, points and categories are
		// the ones in effect after it.
		WordBoard.reindexTiles();

		// Each block i writes seven keys with suffix i. loadBlocks always reads indexes 0 to 26,
		// so any index not written here comes back with its defaults.
		for (int i = 0; i < blockList.size(); i++) {

			prefs.putFloat(keyPrefix + "genX" + i, blockList.get(i).getTileX());
			prefs.putFloat(keyPrefix + "genY" + i, blockList.get(i).getTileY());
			prefs.putInteger(keyPrefix + "column" + i, blockList.get(i).getPoints());
			prefs.putInteger(keyPrefix + "row" + i, blockList.get(i).getCategory());
			prefs.putString(keyPrefix + "tileType" + i, blockList.get(i).name);
			// The letter is taken from the block's toString.
			prefs.putString(keyPrefix + "letter" + i, blockList.get(i).toString());
			prefs.putInteger(keyPrefix + "glowTimesCount" + i, blockList.get(i).getBonus());

		}

		// These two calls flush on their own before the final flush of the block keys.
		saveScrabIndex(WordBoard.shuffleIndex);
		saveScrabDist(WordBoard.shuffleOrder);

		prefs.flush();

	}

	public static void setIndexPlugBonus(int indexPlugBonus) {
		Preferences prefs = Gdx.app.getPreferences("game.prefs");
		prefs.putInteger(keyPrefix + "indexPlugBonus", indexPlugBonus);
		prefs.flush();
	}

	public static int getIndexPlugBonus() {
		return Gdx.app.getPreferences("game.prefs").getInteger(keyPrefix + "indexPlugBonus", 0);
	}

	public static void setBestWord(String word) {
		Preferences prefs = Gdx.app.getPreferences("game.prefs");
		prefs.putString(keyPrefix + "bestWord", word);
		prefs.flush();
	}

	public static String getBestWord() {
		return Gdx.app.getPreferences("game.prefs").getString(keyPrefix + "bestWord", "!");
	}

	public static void setVideoAdCount(int videoAdCount) {
		Preferences prefs = Gdx.app.getPreferences("game.prefs");
		prefs.putInteger(keyPrefix + "videoAdCount", videoAdCount);
		prefs.flush();
	}

	public static int getVideoAdCount() {
		return Gdx.app.getPreferences("game.prefs").getInteger(keyPrefix + "videoAdCount", 0);
	}

	public static void setVideoAdTimer(long videoAdTimer) {
		Preferences prefs = Gdx.app.getPreferences("game.prefs");
		prefs.putLong(keyPrefix + "videoAdTimer", videoAdTimer);
		prefs.flush();
	}

	public static long getVideoAdTimer() {
		// Returns 10 when no timer has been stored.
		return Gdx.app.getPreferences("game.prefs").getLong(keyPrefix + "videoAdTimer", 10);
	}

	public static List<Block> loadBlocks() {
		Preferences prefs = Gdx.app.getPreferences("game.prefs");

		List<Block> blockList = new ArrayList<>();

		// Always builds exactly 27 blocks, whatever number was saved.
		for (int i = 0; i < 27; i++) {

			float genX = prefs.getFloat(keyPrefix + "genX" + i, 0);
			float genY = prefs.getFloat(keyPrefix + "genY" + i, 0);
			int column = prefs.getInteger(keyPrefix + "column" + i, 0);
			int row = prefs.getInteger(keyPrefix + "row" + i, 0);
			String name = prefs.getString(keyPrefix + "tileType" + i, "tile_neutral");
			String s = prefs.getString(keyPrefix + "letter" + i, "A");
			prefs.getInteger(keyPrefix + "glowTimesCount" + i, 0);

			// Created at (0, 0) with the stored column and row; the texture is chosen below, and
			// the saved position is applied afterwards.
			Block block = new Block(0, 0, column, row, "tile_neutral", s, true, false);

			// map legacy tile types onto the current ones
			if (name.equals("tile")) {
				block.loadTextures("tile_neutral", false);
			} else if (name.equals("tile_green")) {
				block.loadTextures("tile_plus1k", false);
			} else if (name.equals("tile_fire")) {
				block.loadTextures("tile_divide2", false);
			} else if (name.equals("tile_gold")) {
				block.loadTextures("tile_plus1k", false);
			} else if (name.equals("tile_sapphire")) {
				block.loadTextures("tile_times2", false);
			} else if (name.equals("tile_diamond")) {
				block.loadTextures("tile_times3", false);
			} else if (name.equals("tile_neutral")) {
				block.loadTextures("tile_neutral", false);
			} else if (name.equals("tile_minus100")) {
				block.loadTextures("tile_divide2", false);
			} else if (name.equals("tile_minus200")) {
				block.loadTextures("tile_divide2", false);
			} else if (name.equals("tile_minus300")) {
				block.loadTextures("tile_divide2", false);
			} else if (name.equals("tile_minus400")) {
				block.loadTextures("tile_divide2", false);
			} else if (name.equals("tile_minus500")) {
				block.loadTextures("tile_divide2", false);
			} else if(name.equals("tile_plus1k")) {
				block.loadTextures("tile_plus1k", false);
			} else if(name.equals("tile_divide2")) {
				block.loadTextures("tile_divide2", false);
			} else if(name.equals("tile_times2")) {
				block.loadTextures("tile_times2", false);
			} else if(name.equals("tile_times3")) {
				block.loadTextures("tile_times3", false);
			}

			block.setTileX(genX);
			block.setTileY(genY);
			blockList.add(block);

		}
		return blockList;

	}

	public static int[] getRemoveFirePos() {
		Preferences prefs = Gdx.app.getPreferences("game.prefs");

		// Fixed at five entries with a default of 0; saveRemoveFirePos reads indexes 0 to 4, so
		// its array must hold at least five.
		int[] temp = new int[5];

		for (int i = 0; i < 5; i++) {

			temp[i] = prefs.getInteger(keyPrefix + "removeFirePos" + i, 0);

		}
		return temp;

	}

	public static void saveRemoveFirePos(int[] removeFirePos) {
		Preferences prefs = Gdx.app.getPreferences("game.prefs");

		for (int i = 0; i < 5; i++) {

			prefs.putInteger(keyPrefix + "removeFirePos" + i, removeFirePos[i]);

		}
		prefs.flush();

	}

	public static void setTimer(long time) {

		Preferences prefs = Gdx.app.getPreferences("game.prefs");
		prefs.putLong(keyPrefix + "timer", time);
		prefs.flush();

	}

	public static long getTimer() {
		return Gdx.app.getPreferences("game.prefs").getLong(keyPrefix + "timer", 0);
	}

	public static void saveSpecialTile(Block block) {
			Preferences prefs = Gdx.app.getPreferences("game.prefs");

			// A null block is stored as (-1, -1), which getSpecialTile treats as no special tile
			// and answers with -1.
			if(block == null) {
				prefs.putInteger(keyPrefix + "tileSpecialCol", -1);
				prefs.putInteger(keyPrefix + "tileSpecialRow", -1);
				System.out.println("SPECIAL TILE SET");
			} else {
				prefs.putInteger(keyPrefix + "tileSpecialCol", block.getPoints());
				prefs.putInteger(keyPrefix + "tileSpecialRow", block.getCategory());
				System.out.println("SPECIAL TILE SET (" + block.getPoints() + ", " + block.getCategory());
			}

			prefs.flush();

	}

	public static int getSpecialTile() {
			int tileSpecialCol = Gdx.app.getPreferences("game.prefs").getInteger(keyPrefix + "tileSpecialCol",-1);
			int tileSpecialRow = Gdx.app.getPreferences("game.prefs").getInteger(keyPrefix + "tileSpecialRow",-1);

			int hashTile = -1;

			// The lookup is skipped when either stored value is -1. Otherwise the hash of the
			// first tile in WordBoard.tiles whose points and category match is returned; with no
			// match, -1 remains.
			if(!(tileSpecialCol == -1 || tileSpecialRow == -1)) {
				for(int i = 0; i < WordBoard.tiles.size(); i++) {
					if(WordBoard.tiles.get(i).getPoints() == tileSpecialCol && WordBoard.tiles.get(i).getCategory() == tileSpecialRow) {
						hashTile = WordBoard.tiles.get(i).hashCode();
						System.out.println("SPECIAL TILE SET (" + WordBoard.tiles.get(i).getPoints()  + ", " + WordBoard.tiles.get(i).getCategory());
						break;
					}
				}
			}

			System.out.println("SPECIAL TILE (GET) " + hashTile);

		return hashTile;
	}
}
