/*
 * Runs queued timed actions: Moment adds moment/action pairs to the shared static HANDLERS list,
 * and each run of this pipeline's single behavior executes and removes every pair whose moment has
 * passed, keeping the rest for later runs.
 */
package mibenia.time;

import java.util.ArrayList;

import mibenia.ecb.Behavior;
import mibenia.ecb.Pipeline;

class MomentEventExecutionPipeline extends Pipeline {
	
	static class WhenMomentHappensExecutionBehavior implements Behavior {
		static class EventHandler {
			
			public final Moment moment;
			public final Runnable handler;
			
			public EventHandler(Moment moment, Runnable handler) {
				this.moment = moment;
				this.handler = handler;
			}
		}
	
		static final ArrayList<EventHandler> HANDLERS = new ArrayList<EventHandler>();
		
		@Override
		public void run() {
			// The size is re-read each pass, so handlers queued by a running action are checked in
			// the same run.
			for(int eventHandlerIndex = 0; eventHandlerIndex < HANDLERS.size(); eventHandlerIndex ++) {
				EventHandler eventHandler = HANDLERS.get(eventHandlerIndex);
				if(eventHandler.moment.happened()) {
					eventHandler.handler.run();
					HANDLERS.remove(eventHandlerIndex);
					// stay on this index so the handler shifted into it is not skipped
					eventHandlerIndex --;
				}
			}
		}
	}
	
	MomentEventExecutionPipeline() {
		add(new WhenMomentHappensExecutionBehavior());
	}
}
