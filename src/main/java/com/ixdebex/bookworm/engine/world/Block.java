/*
 * Draws one letter tile on the board: the Block sprite shows the base tile texture, `group` draws
 * the letter image on top, and `arrowGroup` draws an optional direction arrow. The board position
 * lives in the x and y fields in world units, separate from the sprite position, and
 * updatePosition copies it, centered, onto the sprite and `group` on each call. When no letters
 * are given they come from WordBoard's shuffled pool. loadTextures builds both textures from the
 * tile style name and the letters, so it needs `letters` and `group` to exist first. Four static
 * chances are shared by all blocks and used up by the next rollSpecialTiles call, and release
 * disposes the textures and clears references.
 */
package com.ixdebex.bookworm.engine.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.ixdebex.bookworm.BookwormGame;

import java.util.Random;

public class Block extends Sprite {
	public enum ARROW { 
		NORTH, SOUTH, NORTH_EAST, SOUTH_EAST, NORTH_WEST, SOUTH_WEST, NONE; 
	}
	/**
	 * Tile position in world units, the hundredths passed to the constructor divided by 100; lastY
	 * holds y as of the previous updatePosition call and drives the highlight.
	 */
	public float x, y, lastY;
	// Value returned by hashCode().
	private int hashSeed;
	/**
	 * Tile edge length in hundredths, read from the world gap; it is divided by 100 wherever a
	 * sprite is sized.
	 */
	private int size;
	private int bonus;
	private boolean arrowShown;
	private int category;
	private int points;
	private float arrowOffsetX,arrowOffsetY;
	/**
	 * Textures owned by this block; each is disposed before it is replaced and again in release.
	 */
	private Texture arrowTexture,letterTexture,baseTexture;
	public Sprite group,arrowGroup;
	private Block leftNeighbor;
	private Block rightNeighbor;
	public boolean lightTile;
	public String name;
	private String letters;
	public boolean hitBlock;
	public boolean movable;
	public boolean highlighted;
	public boolean hitBottom;
	public boolean onTop;
	private Random random;
	public int stack;
	public float fallSpeed;
	public static float tileScale;
	/**
	 * Percent-style thresholds shared by every Block, each compared against a single roll in
	 * rollSpecialTiles.
	 */
	private static int plus1kChance;
	private static int divide2Chance;
	private static int times2Chance;
	private static int times3Chance;
	
	/**
	 * Builds the tile, picks its letters and loads the textures for the style name; the locked
	 * flag only matters for category 0 tiles.
	 */
	public Block(int x, int y, int points, int category, String name, String letters, boolean movable, boolean locked) {
		size = BookwormGame.world.getGap();
		hitBlock=true;
		highlighted=true;
		random = new Random();
		// Positions are given in hundredths.
		this.x = x / 100f;
		// For example, a y of 250 becomes 2.5 world units.
		this.y = y / 100f;
		// Set our point value
		this.points = points;
		// Set category
		this.category = category;
		this.movable = movable;
		
		// block's components
		group = new Sprite();
		// The letter sprite has the same size as the base, so the letter image covers the whole
		// tile.
		group.setBounds(0,0,size/100f,size/100f);
		group.setOriginCenter();
		
		// block's base 
		setBounds(0, 0, size/100f, size/100f);
		this.name=name;
		// no letters given: take the next ones from the board
		if (letters==null) {
			// Each call advances the shared shuffle index, so tiles built one after another take
			// successive letters from the pool.
			this.letters = WordBoard.letters[WordBoard.nextShuffleIndex()];
		} else {
			this.letters = letters;
		}
		// A category 0 tile built with locked false (a restored tile, already resting) starts with hitBottom
		// set, so only new bottom tiles play the landing sound; for any other category it stays false.
		if (category==0) {
			if (locked==false) {
				this.hitBottom = true;
			}	
		}
		// This call must come after letters and group are set, because it builds the letter path
		// from letters and assigns the region to group.
		loadTextures(name, false);	
		fallSpeed=0.3f;
		arrowGroup = new Sprite();
		setOriginCenter();
	}
	
	public int getPoints() {
		return points;
	}
	
	public static void setPlus1kChance(int chance) {
		plus1kChance=chance;
	}
	
	public static void setDivide2Chance(int chance) {
		divide2Chance=chance;
	}
	
	public static void setTimes2Chance(int chance) {
		times2Chance=chance;
	}
	
	public static void setTimes3Chance(int chance) {
		times3Chance=chance;
	}
	
	public float getTileX() {
		return x;
	}
	
	public float getTileY() {
		return y;
	}
	
	public int getBonus() {
		return bonus;
	}
	
	public Sprite getGroup() {
		return group;
	}
	
	/**
	 * Frees the textures and resets the fields once the tile leaves play; group and arrowGroup
	 * become null, so updatePosition and showArrow cannot be called after this.
	 */
	public void release() {
		name = null;
		letters = null;
		fallSpeed = 0;
		x=0;
		y=0;
		lastY=0;
		arrowOffsetX=0;
		arrowOffsetY=0;
		stack=0;
		points=0;
		category=0;
		bonus=0;
		hashSeed=0;
		size=0;
		if(baseTexture!=null)
			baseTexture.dispose();
		if(letterTexture!=null) {
			letterTexture.dispose();
			letterTexture=null;
		}
		if(arrowTexture!=null) {
			arrowTexture.dispose();
			arrowTexture=null;
		}
		random = null;
		arrowGroup = null;
		group = null;
		arrowShown=false;
		movable=false;
		hitBlock=false;
		hitBottom=false;
		highlighted=false;
		lightTile=false;
		if(leftNeighbor!=null)
			leftNeighbor=null;
		if(rightNeighbor!=null)
			rightNeighbor=null;
	}
	
	public boolean isArrowShown() {
		return arrowShown;
	}
	
	public int getCategory() {
		return category;
	}
	
	// Each chance applies to a single roll and is cleared afterwards.
	public void rollSpecialTiles() {
		// The roll runs from 1 to 100 and the tests use strict less-than, so a chance of 30
		// succeeds on rolls 1 to 29. If several chances match, the last matching style wins,
		// because each loadTextures call replaces the textures loaded before it.
		int roll=random.nextInt(100) + 1;
		if (roll<plus1kChance) {
			loadTextures("tile_plus1k",false);
		}
		// The chance is cleared whether or not the roll matched, so only one block ever uses a
		// given setting.
		setPlus1kChance(0);
		if (roll<divide2Chance) {
			loadTextures("tile_divide2",false);
		}
		setDivide2Chance(0);
		if (roll<times2Chance) {
			loadTextures("tile_times2",false);
		}
		setTimes2Chance(0);
		if (roll<times3Chance) {
			loadTextures("tile_times3",false);
		}
		setTimes3Chance(0);
	}
	
	/**
	 * Picks new letters at once, while the texture swap runs later on the rendering thread; the
	 * new letters also show through toString before the image changes.
	 */
	public void reloadLetterTexture() {
		letters = WordBoard.letters[WordBoard.nextShuffleIndex()];
		// reload the texture on the application's rendering thread
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {	
				letterTexture.dispose();
				letterTexture=null;
				// lightTile keeps the white letter variant if the tile was last loaded as a light
				// tile.
				FileHandle fileHandle = Gdx.files.internal("images//letters//BLOCK_"+letters+(lightTile ? "_WHITE" : "")+".png");
				letterTexture = new Texture(fileHandle,true);
				letterTexture.setFilter(BookwormGame.minFilter,BookwormGame.magFilter);
				// The bounds are set again from the current gap and tile position before the new
				// region is applied.
				group.setBounds(x,y, BookwormGame.world.getGap() / 100f, BookwormGame.world.getGap() / 100f);
				group.setRegion(letterTexture);
			}
			
		});
	}
	
	/**
	 * Loads the base image from the style folder (the tile_light subfolder when lightBlock is set)
	 * and the letter image for the current letters, and records the style in name. Calling it with
	 * lightBlock false also clears lightTile.
	 */
	public void loadTextures(String name, boolean lightBlock) {
		FileHandle fileHandle;
		String light="";
		lightTile = lightBlock;
		if (lightBlock) {
			fileHandle = Gdx.files.internal("images//letters//BLOCK_"+letters+"_WHITE.png");
			light="_light";
		} else {
			fileHandle = Gdx.files.internal("images//letters//BLOCK_"+letters+".png");	
		}
		// The old textures are disposed before new ones are created, so repeated calls, for
		// example from rollSpecialTiles, do not leave textures behind.
		if(baseTexture != null) {
			baseTexture.dispose();
			baseTexture=null;
		}
		if(letterTexture != null) {
			letterTexture.dispose();
			letterTexture=null;
		}
		
		FileHandle baseHandle = Gdx.files.internal("images//" + name + "//tile"+light+"//"+"BLOCK.png");
		baseTexture = new Texture(baseHandle,true);
		baseTexture.setFilter(BookwormGame.minFilter,BookwormGame.magFilter);
		setRegion(baseTexture);
		
		letterTexture = new Texture(fileHandle,true);
		letterTexture.setFilter(BookwormGame.minFilter,BookwormGame.magFilter);
		
		group.setRegion(letterTexture);
		if (lightBlock)
			group.setColor(new Color(1,1,1,1));
		this.name = name;
	}
	
	/**
	 * Only movable tiles show arrows; NONE clears arrowShown and returns without loading a
	 * texture.
	 */
	public void showArrow(ARROW arrow) {
		if(movable) {
			if(arrowTexture!=null) {
				arrowTexture.dispose();
				arrowTexture=null;
			}
			FileHandle fileHandle;
			arrowShown=true;
			String direction="";
			// Offsets are in hundredths, relative to the tile position, and pick where the
			// half-unit arrow sprite sits around the tile for each direction.
			switch (arrow) {
				case NORTH:
					arrowOffsetX=-25;
					arrowOffsetY=-87;
					direction="n";
					break;
				case SOUTH:
					arrowOffsetX=-25;
					arrowOffsetY=43;
					direction="s";
					break;
				case NORTH_EAST:
					arrowOffsetX=-87;
					arrowOffsetY=-53;
					direction="ne";
					break;
				case NORTH_WEST:
					arrowOffsetX=38;
					arrowOffsetY=-53;
					direction="nw";
					break;
				case SOUTH_EAST:
					arrowOffsetX=-87;
					arrowOffsetY=5;
					direction="se";
					break;
				case SOUTH_WEST:
					arrowOffsetX=38;
					arrowOffsetY=5;
					direction="sw";
					break;
				default:
					arrowShown=false;
					return;
			}
			fileHandle = Gdx.files.internal("images//arrows//arrow_"+direction+".png");
			arrowTexture = new Texture(fileHandle,true);
			arrowTexture.setFilter(BookwormGame.minFilter,BookwormGame.magFilter);
			arrowGroup.setRegion(arrowTexture);
			arrowGroup.setBounds(0, 0, 0.5f, 0.5f);
			// For NORTH at tile (2.0, 3.0), the arrow is placed at (1.75, 2.13).
			arrowGroup.setPosition(x+arrowOffsetX/100f,y+arrowOffsetY/100f);
		}
	}
	
	public void setTileX(float x) {
		this.x=x;
	}
	
	public void setTileY(float y) {
		this.y=y;
	}
	
	public void setHashSeed(int seed) {
		this.hashSeed = seed;
	}
	
	/**
	 * Returns whatever setHashSeed last stored, and 0 before that or after release.
	 */
	@Override
	public int hashCode() {
		return this.hashSeed;
	}
	
	/**
	 * Marks the tile as highlighted while it is moving: highlighted becomes true when y differs
	 * from the y of the previous updatePosition call and false when it does not.
	 */
	private void updateHighlight() {
		if(lastY==y) {
			if (highlighted) {
				highlighted=false;
			}
		} else {
			if(!highlighted) {
				highlighted=true;
			}
		}
	}
	
	public void setCategory(int category) {
		this.category=category;
	}
	
	/**
	 * Centers both sprites on (x, y); with a gap of 80 the sprites are 0.8 wide, so a tile at x
	 * 2.0 is drawn from 1.6.
	 */
	public void updatePosition(float totalPosition) {
		// offset x and y by half the sprite size so the tile and its
		// letters are centered on the position
		setPosition(x-getWidth()/2f, y-getHeight()/2f);
		group.setPosition(x-getWidth()/2f, y-getHeight()/2f);
		if(movable) {
			updateHighlight();
			// lastY is stored after the comparison, so the next call compares against this call's
			// y.
			lastY=y;
		}
	}
	
	@Override
	public String toString() {
		return letters;
	}
}
