package com.lanravo.livewallpaper.bloomingnightpro;

final class FrameUpdater
  implements Runnable
{
  private BloomingNightEngine engine;  FrameUpdater(BloomingNightEngine engine)
  {
    this.engine = engine;
  }  @Override
  public final void run()
  {
    // Holds the same lock as DrawThread, so state never changes mid-draw.
    synchronized (engine.getSurfaceHolder()) {
      try {
        BloomingNightEngine.access$300(engine);
        BloomingNightEngine.access$600(engine);
        
        // Each group of steps runs only while its feature flag is on.
        if(engine.flowersEnabled){
        	BloomingNightEngine.access$400(engine);
        	BloomingNightEngine.access$500(engine);
        }
        
		if(engine.birdsEnabled){
			BloomingNightEngine.access$700(engine);
			BloomingNightEngine.access$800(engine);
		}
		
		if(engine.seedsEnabled){
			BloomingNightEngine.access$900(engine);
        	BloomingNightEngine.access$1000(engine);
		}
      }
      catch (Throwable localThrowable) {
        localThrowable.printStackTrace();
      }
      return;
    }
  }
}
