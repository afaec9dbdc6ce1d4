/*
 * A Runnable that rebuilds the engine's scene while holding the surface holder's lock. It always
 * rebuilds the background and stars, then flowers, birds and seeds only when their flags are set,
 * creating each group before respawning it. An exception is printed and leaves the rest of the
 * rebuild undone.
 */
package com.lanravo.livewallpaper.bloomingnightpro;

final class FrameUpdater
  implements Runnable
{
  private BloomingNightEngine engine;

  FrameUpdater(BloomingNightEngine engine)
  {
    this.engine = engine;
  }

  @Override
  public final void run()
  {
    synchronized (engine.getSurfaceHolder()) {
      try {
        BloomingNightEngine.createBackground(engine);
        BloomingNightEngine.createStars(engine);
        
        if(engine.flowersEnabled){
        	BloomingNightEngine.createFlowers(engine);
        	BloomingNightEngine.respawnFlowers(engine);
        }
        
		if(engine.birdsEnabled){
			BloomingNightEngine.createBirds(engine);
			BloomingNightEngine.respawnBirds(engine);
		}
		
		if(engine.seedsEnabled){
			BloomingNightEngine.createSeeds(engine);
        	BloomingNightEngine.respawnSeeds(engine);
		}
      }
      catch (Throwable ex) {
        ex.printStackTrace();
      }
    }
  }
}
