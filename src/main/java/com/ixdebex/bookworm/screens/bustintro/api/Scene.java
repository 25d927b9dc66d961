package com.ixdebex.bookworm.screens.bustintro.api;

/**
 * A timed intro step driven by its owner through update calls.
 */
public interface Scene {

	/**
	 * Called every frame
	 */
	public void update(float delta);
	
	/**
	 * Set whether the scene is active
	 */
	public void setActive(boolean active);
	
	/**
	 * Releases the scene's resources; the scene is not used again afterward.
	 */
	public void dispose();
	
	/**
	 * Check if the scene is active
	 */
	public boolean isActive();
	
}
