package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts. It builds the game once, shows it, starts the menu music and runs
 * the game loop while the MIDlet is active.
 */
public final class BBC extends MIDlet {

	private BananaCakeGame game = null;

	/**
	 * The first start initialises the game before the menu music plays; a later one resumes the
	 * loop.
	 */
	public final void startApp() {
		if ( this.game == null ) {
			this.game = new BananaCakeGame( this );
			Display.getDisplay( this ).setCurrent( this.game );
			this.game.start();
			this.game.restartMenuMusic();
			return;
		}

		this.game.start();
	}

	public final void pauseApp() {
		this.game.stop();
	}

	public final void destroyApp( boolean unconditional ) {
		this.game.stop();
	}
}
