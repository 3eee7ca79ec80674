/*
 * Plays the hosted game through handleKey and explicit updateScene ticks, since the loop thread is
 * held. Private fields are read and forced through reflection, so timers, earnings and carried
 * cakes are set directly. Sound starts are counted only from each countStarts call on.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;

import org.junit.Test;

/**
 * Play: Kong's walks, the ovens, creamers, customers and trash, the end of a level and the
 * dialogs reached from play.
 */
public class BakeryTest extends HostedGame {

	@Test
	public void kongWalksAnimatedToEachStationAndStops() {
		play();
		// Each walk starts on both axes, so each is animated from its first step.
		int[][] stations = { { '2', 9 }, { '9', 12 }, { '7', 5 }, { '3', 10 }, { '1', 7 }, { '8', 11 }, { '6', 8 }, { '4', 6 } };
		Sprite kong = sprite( "kongSprite" );
		for ( int i = 0; i < stations.length; ++i ) {
			int x = kong.getX();
			int y = kong.getY();
			press( stations[i][0] );
			// The frame is read before the first tick, so the walk must change Kong's frame at
			// once.
			int frame = kong.getFrame();
			tick( 1 );
			assertNotEquals( frame, kong.getFrame() );
			// Forty ticks, the time walk allows, must bring the stage paired with the key.
			tick( 40 );
			assertEquals( stations[i][1], stage() );
			assertTrue( kong.getX() != x || kong.getY() != y );
			assertKongStandsStill();
		}
	}

	@Test
	public void kongReachesTheStationsAtAFasterSpeed() {
		play();
		// Level 41 runs at speed 8, whose steps cross the narrow stations.
		set( "customerPatience", 261 );
		set( "earnings", 300 );
		// At the 300 goal one tick wins the level and '5' confirms it, so moveSpeed is that of the
		// next level.
		tick( 1 );
		press( '5' );
		assertEquals( 8, get( "moveSpeed" ) );
		// One more tick after each walk must not move Kong, so even at the large step he settles
		// on each station.
		for ( int key : new int[] { '1', '6', '7', '3', '9' } ) {
			walk( key );
			assertKongStandsStill();
		}
	}

	@Test
	public void ovenBakesTheChosenCakeInSixtyTicks() {
		play();
		walk( '2' );
		int[] toaster = countStarts( "toasterPlayer" );
		int[] pickUp = countStarts( "backspacePlayer" );
		// Two presses of '0' give frame 2, the same frame the picked-up cake shows later.
		press( '0', '0' );
		assertEquals( 2, sprite( "progressLeft" ).getFrame() );
		press( '5' );
		// Ticks 59 and 60 pin the bake at exactly sixty.
		tick( 59 );
		assertFalse( sprite( "leftCake" ).isVisible() );
		tick( 1 );
		assertTrue( sprite( "leftCake" ).isVisible() );
		assertEquals( 20, get( "leftProgress" ) );
		// The oven's key again picks the cake up; the tick lets it show as held.
		press( '2' );
		tick( 1 );
		assertTrue( sprite( "leftCakeHeld" ).isVisible() );
		assertEquals( 2, sprite( "leftCakeHeld" ).getFrame() );
		assertFalse( sprite( "leftCake" ).isVisible() );
		assertEquals( 1, toaster[0] );
		assertEquals( 1, pickUp[0] );
	}

	@Test
	public void creamerTopsTheCakeInFiftyTicks() {
		play();
		// A type 2 cake without topping, which the walk to '8' leaves on the creamer.
		hold( 2, -1 );
		walk( '8' );
		assertTrue( sprite( "leftCreamCake" ).isVisible() );
		assertFalse( sprite( "leftCakeHeld" ).isVisible() );
		int[] whip = countStarts( "whipPlayer" );
		press( '0', '5' );
		// Ticks 49 and 50 pin the whipping at exactly fifty.
		tick( 49 );
		assertFalse( sprite( "leftCreamItem" ).isVisible() );
		tick( 1 );
		assertTrue( sprite( "leftCreamItem" ).isVisible() );
		assertEquals( 1, sprite( "leftCreamItem" ).getFrame() );
		press( '8' );
		tick( 1 );
		assertTrue( sprite( "leftCakeHeld" ).isVisible() );
		assertEquals( 2, sprite( "leftCakeHeld" ).getFrame() );
		assertTrue( (Boolean) get( "leftCarrying" ) );
		assertEquals( 1, whip[0] );
	}

	@Test
	public void customerPaysForTheMatchingCakeAndRefusesAnother() {
		play();
		int[] doorbell = countStarts( "doorbellPlayer" );
		int[] pop = countStarts( "popPlayer" );
		// This is the game's own array, so writing an element changes a customer's wait.
		int[] timers = (int[]) get( "customerTimers" );
		Sprite customer = ( (Sprite[]) get( "customerSprites" ) )[0];
		// A timer of 1 runs out on the next tick: the first time the customer arrives, the second
		// time the smile turns to frame 1 with one pop.
		timers[0] = 1;
		tick( 1 );
		assertTrue( customer.isVisible() );
		timers[0] = 1;
		tick( 1 );
		assertEquals( 1, ( (Sprite[]) get( "smileSprites" ) )[0].getFrame() );
		assertEquals( 1, pop[0] );
		// Long enough for the customer to wait out the rest of the test.
		timers[0] = 10000;
		int type = ( (Sprite[]) get( "orderCakes" ) )[0].getFrame();
		int flavour = ( (Sprite[]) get( "orderItems" ) )[0].getFrame();
		// The next flavour, 3 wrapping to 0, gives the right cake with the wrong topping.
		hold( type, ( flavour + 1 ) % 4 );
		walk( '7' );
		assertTrue( customer.isVisible() );
		assertTrue( sprite( "leftCakeHeld" ).isVisible() );
		// A plain cake, while the matching topping waits on the creamer
		hold( type, flavour );
		set( "leftCarrying", false );
		// The sprites match the order, but leftCarrying is false, so this cake is refused too.
		tick( 1 );
		assertTrue( customer.isVisible() );
		assertTrue( sprite( "leftCakeHeld" ).isVisible() );
		hold( type, flavour );
		// Only the full match is served: 40 goes to both score and earnings.
		press( '7' );
		tick( 1 );
		assertFalse( customer.isVisible() );
		assertFalse( sprite( "leftCakeHeld" ).isVisible() );
		assertEquals( 40, get( "score" ) );
		assertEquals( 40, get( "earnings" ) );
		assertEquals( 1, doorbell[0] );
	}

	@Test
	public void trashTakesTheHeldCakeAndItsTopping() {
		play();
		hold( 0, 0 );
		int[] dropping = countStarts( "droppingPlayer" );
		walk( '6' );
		press( '5' );
		assertFalse( sprite( "leftCakeHeld" ).isVisible() );
		assertFalse( sprite( "leftCreamItem" ).isVisible() );
		assertFalse( (Boolean) get( "leftCarrying" ) );
		assertEquals( 1, dropping[0] );
	}

	@Test
	public void reachingTheGoalWinsAndTheNextGoalIsFiftyHigher() {
		play();
		int[] win = countStarts( "winMusicPlayer" );
		set( "earnings", 299 );
		// 299 plays on; exactly 300 wins, stage 14, with one start of the win music.
		tick( 1 );
		assertEquals( 0, stage() );
		set( "earnings", 300 );
		tick( 1 );
		assertEquals( 14, stage() );
		assertEquals( 1, win[0] );
		// The next level's goal is 50 higher, so 349 plays on and 350 wins.
		press( '5' );
		assertEquals( 0, stage() );
		set( "earnings", 349 );
		tick( 1 );
		assertEquals( 0, stage() );
		set( "earnings", 350 );
		tick( 1 );
		assertEquals( 14, stage() );
	}

	@Test
	public void timeRunningOutLosesOnceAndLeadsToGameOver() {
		play();
		int[] lose = countStarts( "loseMusicPlayer" );
		set( "timeLeft", 1 );
		set( "tickCount", 59 );
		// Stage 13 is the lost level; 120 more ticks do not start the lose music a second time.
		tick( 1 );
		assertEquals( 13, stage() );
		tick( 120 );
		assertEquals( 1, lose[0] );
		press( '5' );
		assertEquals( 8, game.getState() );
	}

	@Test
	public void gameOverAddsTheScoreBesideTheStoredOnes() {
		play();
		loseLevel();
		set( "score", 8800 );
		setName( "FIRST" );
		// These keys leave game over; the final check shows FIRST stored.
		press( FIRE, '5' );
		// As after a restart, only the record store holds the first score.
		forgetTable();
		play();
		loseLevel();
		set( "score", 7700 );
		setName( "SECOND" );
		// '2' keeps game over; '5' opens the high scores, stopping the lose music for the menu
		// music.
		press( '2' );
		assertEquals( 8, game.getState() );
		press( '5' );
		assertEquals( 2, game.getState() );
		assertNotEquals( Player.STARTED, player( "loseMusicPlayer" ).getState() );
		assertEquals( Player.STARTED, player( "menuMusicPlayer" ).getState() );
		// An emptied table refilled from the record store holds both scores, the second added
		// beside the first.
		forgetTable();
		game.loadHighScores();
		assertTrue( tableHolds( "FIRST", 8800 ) );
		assertTrue( tableHolds( "SECOND", 7700 ) );
	}

	@Test
	public void theLastLevelCompletesTheGame() {
		play();
		set( "levelsCompleted", 99 );
		set( "customerPatience", 201 );
		set( "earnings", 300 + 99 * 50 );
		// After 99 levels the goal is 300 + 99 * 50 = 5250, so this tick wins the last level and
		// '5' leads to game complete.
		tick( 1 );
		press( '5' );
		assertEquals( 10, game.getState() );
		assertEquals( 300, get( "customerPatience" ) );
		set( "score", 6600 );
		setName( "COMPLETE" );
		press( '2', FIRE );
		assertEquals( 2, game.getState() );
		forgetTable();
		game.loadHighScores();
		assertTrue( tableHolds( "COMPLETE", 6600 ) );
	}

	@Test
	public void poundPausesAndResumes() {
		play();
		press( '#' );
		assertEquals( 7, game.getState() );
		int ticks = (Integer) get( "tickCount" );
		tick( 5 );
		assertEquals( ticks, get( "tickCount" ) );
		press( '#' );
		assertEquals( 1, game.getState() );
		// While paused, '*' returns to play rather than opening the quit dialog.
		press( '#', '*' );
		assertEquals( 1, game.getState() );
	}

	@Test
	public void quitDialogResumesOrQuitsToTheMenu() {
		play();
		set( "score", 55 );
		press( '*' );
		assertEquals( 6, game.getState() );
		// '5' on the freshly opened dialog resumes.
		press( '5' );
		assertEquals( 1, game.getState() );
		// '4' picks Yes, choice 1; LEFT then RIGHT ends on No, so FIRE resumes.
		press( '*', '4' );
		assertEquals( 1, game.getDialogChoice() );
		press( '6', LEFT, RIGHT );
		assertEquals( 0, game.getDialogChoice() );
		press( FIRE );
		assertEquals( 1, game.getState() );
		press( '*', LEFT, FIRE );
		assertEquals( 0, game.getState() );
		assertEquals( 0, get( "score" ) );
		assertEquals( Player.STARTED, player( "menuMusicPlayer" ).getState() );
	}

	@Test
	public void aBakeInProgressIgnoresASecondFive() {
		play();
		walk( '3' );
		int[] toaster = countStarts( "toasterPlayer" );
		press( '5' );
		// Thirty ticks in, Kong leaves and returns; the second '5' starts no second bake.
		tick( 30 );
		press( '3' );
		tick( 1 );
		press( '5' );
		assertEquals( 10, stage() );
		assertEquals( 1, toaster[0] );
		// 30 + 1 + 29 = 60 ticks after the first '5', so the first bake ran on unchanged.
		tick( 29 );
		assertTrue( sprite( "rightCake" ).isVisible() );
	}

	@Test
	public void aBusyCreamerTakesNoCakeAndAFullHandPicksNothingUp() {
		play();
		hold( 0, -1 );
		walk( '9' );
		assertTrue( sprite( "rightCreamCake" ).isVisible() );
		// With a second cake held, the busy creamer must not take it.
		sprite( "leftCakeHeld" ).setVisible( true );
		press( '9' );
		tick( 1 );
		assertTrue( sprite( "leftCakeHeld" ).isVisible() );
		// A finished topping with full hands stays on the creamer.
		sprite( "rightCreamItem" ).setVisible( true );
		press( '9' );
		tick( 1 );
		assertTrue( sprite( "rightCreamCake" ).isVisible() );
		// A baked cake with full hands stays in the oven.
		sprite( "leftCake" ).setVisible( true );
		walk( '2' );
		assertTrue( sprite( "leftCake" ).isVisible() );
	}

	@Test
	public void aNewGameAfterALossOrAQuitStartsAtFullPatience() {
		play();
		set( "customerPatience", 250 );
		set( "levelsCompleted", 50 );
		loseLevel();
		// After leaving game over and the high scores, the next game starts at 300 patience and no
		// levels completed.
		press( '5', '5' );
		play();
		assertEquals( 300, get( "customerPatience" ) );
		assertEquals( 0, get( "levelsCompleted" ) );
		set( "customerPatience", 250 );
		set( "levelsCompleted", 50 );
		// Quitting through the dialog resets the same fields.
		press( '*', '4', '5' );
		assertEquals( 300, get( "customerPatience" ) );
		assertEquals( 0, get( "levelsCompleted" ) );
		play();
		set( "customerPatience", 250 );
		press( '*', LEFT, FIRE );
		assertEquals( 300, get( "customerPatience" ) );
	}

	/**
	 * Kong has arrived: another tick leaves him where he is.
	 */
	private static void assertKongStandsStill() {
		Sprite kong = sprite( "kongSprite" );
		int x = kong.getX();
		int y = kong.getY();
		tick( 1 );
		assertEquals( x, kong.getX() );
		assertEquals( y, kong.getY() );
	}

	/**
	 * Puts a cake of the type in Kong's hands, with a topping of the flavour unless it is -1.
	 */
	private static void hold( int type, int flavour ) {
		sprite( "leftCakeHeld" ).setVisible( true );
		sprite( "leftCakeHeld" ).setFrame( type );
		sprite( "leftCreamItem" ).setVisible( flavour >= 0 );
		// setFrame rejects -1, so frame 0 is set while the hidden sprite and leftCarrying show
		// there is no topping.
		sprite( "leftCreamItem" ).setFrame( Math.max( flavour, 0 ) );
		set( "leftCarrying", flavour >= 0 );
	}
}
