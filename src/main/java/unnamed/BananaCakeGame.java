/*
 * Runs a kitchen game on a GameScreen base. Kong walks between two ovens, two cream machines, a
 * trash bin and three customer spots; he bakes cakes, tops them with cream and serves matching
 * orders to earn a goal sum before a countdown ends. handleKey turns key presses into base-screen
 * state changes and into a stage value that names Kong's destination or station. updateScene
 * advances movement, baking, creaming, customers and the level clock once per tick, but only in
 * state 1, and renderScene draws whatever the state calls for. initGame must run first, since it
 * creates every sprite, player and array the other methods use without null checks, and resetLevel
 * reuses those objects to start a level again.
 */
package unnamed;

import com.jacimot.gjme.GameScreen;
import com.jacimot.gjme.RandomGenerator;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class BananaCakeGame extends GameScreen {

	/**
	 * Stage values: 0 idle; 1–8 walking to the left oven, right oven, left cream machine, right
	 * cream machine, customer 0, customer 1, customer 2 and trash; 9–12 standing at the oven or
	 * cream machine that 1–4 led to; 13 level lost; 14 level won. Arrival turns 1–4 into 9–12,
	 * while 5–8 stay set after Kong stops.
	 */
	private int stage;
	/**
	 * Raises the earnings goal by 50 per completed level, so the goal is 300, 350, 400 and so on;
	 * it returns to 0 on game over, game completion and quitting to the menu.
	 */
	private int levelsCompleted;
	/**
	 * Top-left corner of a 200-pixel play area centred on the screen; every sprite and walk target
	 * is an offset from baseX and baseY. On a 240×320 screen, baseX = 120 - 100 = 20 and baseY =
	 * 160 - 100 = 60.
	 */
	private int baseX;
	private int baseY;
	private Sprite kitchenSprite = null;
	private Sprite kongSprite = null;
	private int velX;
	private int velY;
	private int moveSpeed;
	/**
	 * Indexes 0–9 of this sequence show images 0–2 and indexes 10–19 show images 3–5, each image
	 * held for three or four ticks. handleKey starts Kong at index 0 or 10, and updateScene passes
	 * the ranges 0–8 or 10–18 so that the animation stays within one half.
	 */
	private int[] kongFrames = new int[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5, 5};
	private Sprite ovenLeft = null;
	private Sprite ovenRight = null;
	private Sprite progressLeft = null;
	private Sprite progressRight = null;
	/**
	 * Cake type chosen at each oven, cycled 0→1→2→0 by key 0 at stage 9 or 10. It becomes the
	 * frame of the progress marker and of the baked cake, and so the cake type later matched
	 * against orders.
	 */
	private int leftProgressFrame;
	private int rightProgressFrame;
	/**
	 * Set by '5' at an oven station and cleared in updateScene when the progress reaches 20, which
	 * is also the moment the baked cake becomes visible.
	 */
	private boolean leftBaking;
	private boolean rightBaking;
	private Sprite panLeft = null;
	private Sprite panRight = null;
	/**
	 * Counts ticks while baking; progress steps up on each multiple of 3. Only resetLevel clears
	 * it, so a second bake continues the count instead of starting again from zero.
	 */
	private int leftBakeTicks;
	private int rightBakeTicks;
	/**
	 * Height in pixels of the yellow fill drawn over each oven, 0 to 20. It stays at 20 after a
	 * bake until Kong takes the cake, and taking the cake sets it back to 0.
	 */
	private int leftProgress;
	private int rightProgress;
	private Sprite leftCake = null;
	private Sprite rightCake = null;
	/**
	 * Cake sprites that follow Kong at 15 pixels right of his corner. The left pair is filled from
	 * the left oven or the left cream machine, and the right pair from the right ones. Every
	 * pickup requires both to be hidden, so Kong holds at most one cake.
	 */
	private Sprite leftCakeHeld = null;
	private Sprite rightCakeHeld = null;
	/**
	 * True while the held cake on that side came off a cream machine with its topping. The topping
	 * sprite then rides with Kong, and only a cake with this flag set can be served.
	 */
	private boolean leftCarrying;
	private boolean rightCarrying;
	private Sprite trashSprite = null;
	private Sprite creamMachineLeft = null;
	private Sprite creamMachineRight = null;
	/**
	 * Cream colour selected at each machine, cycled 0–3 by key 0. On '5' it picks the red, white,
	 * yellow or brown animation for 0, 1, 2 or 3, and it becomes the frame of the finished
	 * topping.
	 */
	private int leftCreamFrame;
	private int rightCreamFrame;
	/**
	 * True while a cake sits on that cream machine. It lets '5' start creaming and stops a second
	 * cake from being placed there; taking the topped cake clears it.
	 */
	private boolean leftCreamActive;
	private boolean rightCreamActive;
	private Sprite leftCreamCake = null;
	private Sprite rightCreamCake = null;
	private Sprite creamerLeft = null;
	private Sprite creamerRight = null;
	private Sprite tableSprite = null;
	/**
	 * Each of three images is held for three ticks, so the nine-entry loop repeats about five and
	 * a half times during the 50-tick cream animation.
	 */
	private int[] creamFrames = new int[]{0, 0, 0, 1, 1, 1, 2, 2, 2};
	private Sprite redCreamLeft = null;
	private Sprite redCreamRight = null;
	/**
	 * Ticks of the running cream animation for this colour and side. At 50 the animation hides,
	 * the counter returns to 0 and the topping becomes visible; the white, yellow and brown timers
	 * work the same way.
	 */
	private int redTimerLeft;
	private int redTimerRight;
	private boolean redActiveLeft;
	private boolean redActiveRight;
	private Sprite whiteCreamLeft = null;
	private Sprite whiteCreamRight = null;
	private int whiteTimerLeft;
	private int whiteTimerRight;
	private boolean whiteActiveLeft;
	private boolean whiteActiveRight;
	private Sprite yellowCreamLeft = null;
	private Sprite yellowCreamRight = null;
	private int yellowTimerLeft;
	private int yellowTimerRight;
	private boolean yellowActiveLeft;
	private boolean yellowActiveRight;
	private Sprite brownCreamLeft = null;
	private Sprite brownCreamRight = null;
	private int brownTimerLeft;
	private int brownTimerRight;
	private boolean brownActiveLeft;
	private boolean brownActiveRight;
	/**
	 * Finished topping for each machine. Its image follows the cake type (box, bullet, star for 0,
	 * 1, 2) and its frame follows the cream colour. It stays hidden until the animation ends,
	 * rides with Kong while the carrying flag is set, and otherwise rests on its machine.
	 */
	private Sprite leftCreamItem = null;
	private Sprite rightCreamItem = null;
	private Image boxImage = null;
	private Image bulletImage = null;
	private Image starImage = null;
	private Player droppingPlayer = null;
	private VolumeControl droppingVolume = null;
	private Player backspacePlayer = null;
	private VolumeControl backspaceVolume = null;
	private Player toasterPlayer = null;
	private VolumeControl toasterVolume = null;
	private Player clingPlayer = null;
	private VolumeControl clingVolume = null;
	private Player whipPlayer = null;
	private VolumeControl whipVolume = null;
	private Player doorbellPlayer = null;
	private VolumeControl doorbellVolume = null;
	private Player popPlayer = null;
	private VolumeControl popVolume = null;
	private Player menuMusicPlayer = null;
	private VolumeControl menuMusicVolume = null;
	private Player winMusicPlayer = null;
	private VolumeControl winMusicVolume = null;
	private Player loseMusicPlayer = null;
	private VolumeControl loseMusicVolume = null;
	private Sprite[] customerSprites = null;
	private Image[] customerImages = null;
	private RandomGenerator random = null;
	private Image smileImage = null;
	private Sprite[] smileSprites = null;
	/**
	 * Base length, in ticks, of every customer wait. It starts at 300 and drops by 1 for each won
	 * level; the game is complete once it reaches 200, and the values 280, 260, 240 and 220 choose
	 * a faster walking speed.
	 */
	private int customerPatience;
	/**
	 * Per-slot countdown in ticks. While a customer is hidden it counts down to the next arrival;
	 * while a customer is shown it counts down to the next drop in mood.
	 */
	private int[] customerTimers = null;
	/**
	 * Mood of each customer, 0 to 4. It rises each time a shown customer's timer runs out, it is
	 * shown as the smile frame, and it lowers the serving reward by 5 per step.
	 */
	private int[] customerMoods;
	private Sprite[] orderCakes = null;
	/**
	 * Wanted topping in each speech bubble. Its image follows the order's cake type and its frame
	 * is a random cream colour 0–3; the carried topping's frame is compared with this frame.
	 */
	private Sprite[] orderItems = null;
	private Sprite[] bubbleSprites = null;
	/**
	 * Cake type 0–2 of each order, drawn as the frame of orderCakes and compared with the held
	 * cake's frame.
	 */
	private int[] orderTypes = null;
	/**
	 * Level countdown, lowered once every 60 ticks from 100, so a level lasts 6000 ticks unless
	 * the goal is reached first.
	 */
	private int timeLeft;
	/**
	 * Ticks played since the level started; only its multiples of 60 matter, because each one
	 * lowers timeLeft.
	 */
	private int tickCount;
	/**
	 * Earnings for the current level only. The goal is 300 + levelsCompleted * 50.
	 */
	private int earnings;
	private Sprite goalSprite = null;

	/**
	 * Hands the argument to GameScreen; every game object is created later in initGame.
	 */
	public BananaCakeGame( BBC bbc ) {
		super( bbc );
	}

	/**
	 * Loads all media and sprites and lays out the kitchen. resetLevel repeats the per-level part
	 * of this setup on the same objects, so any new per-level field set here needs the same reset
	 * there.
	 */
	public final void initGame() {
		initialized = true;
		primaryColor = 0xEC5ECA;
		secondaryColor = 0xFFFFFF;
		// Each player is paired with its VolumeControl so that applySoundVolumes can reach all of
		// them; only the menu music is loaded with true as the second argument.
		this.droppingPlayer = loadPlayer( "dropping.wav", false );
		this.droppingVolume = getVolumeControl( this.droppingPlayer );
		this.backspacePlayer = loadPlayer( "backsp.wav", false );
		this.backspaceVolume = getVolumeControl( this.backspacePlayer );
		this.toasterPlayer = loadPlayer( "toaster1.wav", false );
		this.toasterVolume = getVolumeControl( this.toasterPlayer );
		this.clingPlayer = loadPlayer( "cling.wav", false );
		this.clingVolume = getVolumeControl( this.clingPlayer );
		this.whipPlayer = loadPlayer( "whip.wav", false );
		this.whipVolume = getVolumeControl( this.whipPlayer );
		this.doorbellPlayer = loadPlayer( "doorbel.wav", false );
		this.doorbellVolume = getVolumeControl( this.doorbellPlayer );
		this.popPlayer = loadPlayer( "pop.wav", false );
		this.popVolume = getVolumeControl( this.popPlayer );
		this.winMusicPlayer = loadPlayer( "Cake_Win.mid", false );
		this.winMusicVolume = getVolumeControl( this.winMusicPlayer );
		this.loseMusicPlayer = loadPlayer( "Cake_is_Dead.mid", false );
		this.loseMusicVolume = getVolumeControl( this.loseMusicPlayer );
		this.menuMusicPlayer = loadPlayer( "Cake_Menu.mid", true );
		this.menuMusicVolume = getVolumeControl( this.menuMusicPlayer );
		// Help entries alternate between a key label and its action, matching the play-state key
		// mapping in handleKey.
		super.aboutLines[0] = "Bubukong's Banana Cakes";
		super.aboutLines[3] = "Sample Studio";
		super.helpLines[0] = "1 ,4, 7";
		super.helpLines[1] = "Customers 1, 2, 3";
		super.helpLines[2] = "2 , 3";
		super.helpLines[3] = "Oven 1, 2";
		super.helpLines[4] = "8 & 9";
		super.helpLines[5] = "Creamer 1, 2";
		super.helpLines[6] = "6";
		super.helpLines[7] = "Trash";
		super.helpLines[8] = "5";
		super.helpLines[9] = "Select";
		super.helpLines[10] = "0";
		super.helpLines[11] = "Change selection";
		// A new run starts idle on the first level; score is handled by the base class.
		this.stage = 0;
		this.levelsCompleted = 0;
		this.kitchenSprite = loadSprite( "/kitchen.png", 1, 1 );
		// Centres the 200-pixel play area; all the station offsets below are relative to this
		// corner.
		this.baseX = screenWidth / 2 - 100;
		this.baseY = screenHeight / 2 - 100;
		this.kitchenSprite.setPosition( this.baseX, this.baseY );
		this.kongSprite = loadSprite( "/kong.png", 2, 3 );
		this.kongSprite.setFrameSequence( this.kongFrames );
		// The centred reference pixel does not affect updateScene, which measures Kong at
		// getX()+10 and getY()+10.
		this.kongSprite.defineReferencePixel( this.kongSprite.getWidth() / 2, this.kongSprite.getHeight() / 2 );
		// Kong starts at base+100, so his measured point is base+110 on both axes, to the right of
		// the customer column and between the oven row and the cream machines.
		this.kongSprite.setPosition( this.baseX + 100, this.baseY + 100 );
		this.velX = 0;
		this.velY = 0;
		this.moveSpeed = 6;
		// Ovens sit 40 pixels apart; each progress marker sits 10 right of and 10 above its oven,
		// and the baked cake sits 10 right of and 20 below it.
		this.ovenLeft = loadSprite( "/oven.png", 2, 1 );
		this.ovenLeft.setPosition( this.baseX + 80, this.baseY + 40 );
		this.ovenRight = loadSprite( "/oven.png", 2, 1 );
		this.ovenRight.setPosition( this.baseX + 120, this.baseY + 40 );
		this.progressLeft = loadSprite( "/kueproggress.png", 3, 1 );
		this.progressLeft.setPosition( this.ovenLeft.getX() + 10, this.ovenLeft.getY() - 10 );
		this.progressRight = loadSprite( "/kueproggress.png", 3, 1 );
		this.progressRight.setPosition( this.ovenRight.getX() + 10, this.ovenRight.getY() - 10 );
		this.leftProgressFrame = 0;
		this.rightProgressFrame = 0;
		this.leftBaking = false;
		this.rightBaking = false;
		// Pans share the progress markers' spot so that the yellow fill in renderScene draws
		// between pan and marker.
		this.panLeft = loadSprite( "/kuesback.png", 1, 1 );
		this.panRight = loadSprite( "/kuesback.png", 1, 1 );
		this.panLeft.setPosition( this.progressLeft.getX(), this.progressLeft.getY() );
		this.panRight.setPosition( this.progressRight.getX(), this.progressRight.getY() );
		this.leftBakeTicks = 0;
		this.rightBakeTicks = 0;
		this.leftProgress = 0;
		this.rightProgress = 0;
		// Every cake sprite uses the same sheet, and its frame is the cake type 0–2. The oven
		// cakes stay hidden until a bake finishes.
		this.leftCake = loadSprite( "/kues.png", 1, 3 );
		this.leftCake.setVisible( false );
		this.leftCake.setPosition( this.ovenLeft.getX() + 10, this.ovenLeft.getY() + 20 );
		this.rightCake = loadSprite( "/kues.png", 1, 3 );
		this.rightCake.setVisible( false );
		this.rightCake.setPosition( this.ovenRight.getX() + 10, this.ovenRight.getY() + 20 );
		// Held cakes get no fixed position here, because updateScene moves them with Kong every
		// tick.
		this.leftCakeHeld = loadSprite( "/kues.png", 1, 3 );
		this.rightCakeHeld = loadSprite( "/kues.png", 1, 3 );
		this.leftCakeHeld.setVisible( false );
		this.rightCakeHeld.setVisible( false );
		this.leftCarrying = false;
		this.rightCarrying = false;
		// Trash frame 1 is shown while Kong stands at the trash station and frame 0 while he
		// moves.
		this.trashSprite = loadSprite( "/trash.png", 1, 2 );
		this.trashSprite.setPosition( this.baseX + 146, this.baseY + 100 );
		// Machine frames show the selected cream colour 0–3.
		this.creamMachineLeft = loadSprite( "/creammachine.png", 4, 1 );
		this.creamMachineRight = loadSprite( "/creammachine.png", 4, 1 );
		this.leftCreamFrame = 0;
		this.rightCreamFrame = 0;
		this.creamMachineLeft.setPosition( this.baseX + 82, this.baseY + 148 );
		this.creamMachineRight.setPosition( this.baseX + 121, this.baseY + 148 );
		this.leftCreamActive = false;
		this.rightCreamActive = false;
		// Cakes on the machines, the four cream animations and the toppings all share the spots
		// base+89 and base+128 at y base+158, so the cream and the topping draw over the cake.
		this.leftCreamCake = loadSprite( "/kues.png", 1, 3 );
		this.rightCreamCake = loadSprite( "/kues.png", 1, 3 );
		this.leftCreamCake.setVisible( false );
		this.rightCreamCake.setVisible( false );
		this.leftCreamCake.setPosition( this.baseX + 89, this.baseY + 158 );
		this.rightCreamCake.setPosition( this.baseX + 128, this.baseY + 158 );
		this.creamerLeft = loadSprite( "/creamer.png", 1, 1 );
		this.creamerRight = loadSprite( "/creamer.png", 1, 1 );
		this.creamerLeft.setPosition( this.baseX + 82, this.baseY + 160 );
		this.creamerRight.setPosition( this.baseX + 121, this.baseY + 160 );
		this.tableSprite = loadSprite( "/table.png", 1, 1 );
		this.tableSprite.setPosition( this.baseX + 80, this.baseY + 160 );
		// Four cream animations per side, each hidden until '5' at its machine starts it and
		// hidden again after 50 ticks.
		this.redCreamLeft = loadSprite( "/creamRed.png", 1, 3 );
		this.redCreamLeft.setFrameSequence( this.creamFrames );
		this.redCreamLeft.setPosition( this.baseX + 89, this.baseY + 158 );
		this.redCreamLeft.setVisible( false );
		this.redCreamRight = loadSprite( "/creamRed.png", 1, 3 );
		this.redCreamRight.setFrameSequence( this.creamFrames );
		this.redCreamRight.setPosition( this.baseX + 128, this.baseY + 158 );
		this.redCreamRight.setVisible( false );
		this.redTimerLeft = 0;
		this.redTimerRight = 0;
		this.redActiveLeft = false;
		this.redActiveRight = false;
		this.whiteCreamLeft = loadSprite( "/creamWhite.png", 1, 3 );
		this.whiteCreamLeft.setFrameSequence( this.creamFrames );
		this.whiteCreamLeft.setPosition( this.baseX + 89, this.baseY + 158 );
		this.whiteCreamLeft.setVisible( false );
		this.whiteCreamRight = loadSprite( "/creamWhite.png", 1, 3 );
		this.whiteCreamRight.setFrameSequence( this.creamFrames );
		this.whiteCreamRight.setPosition( this.baseX + 128, this.baseY + 158 );
		this.whiteCreamRight.setVisible( false );
		this.whiteTimerLeft = 0;
		this.whiteTimerRight = 0;
		this.whiteActiveLeft = false;
		this.whiteActiveRight = false;
		this.yellowCreamLeft = loadSprite( "/creamYellow.png", 1, 3 );
		this.yellowCreamLeft.setFrameSequence( this.creamFrames );
		this.yellowCreamLeft.setPosition( this.baseX + 89, this.baseY + 158 );
		this.yellowCreamLeft.setVisible( false );
		this.yellowCreamRight = loadSprite( "/creamYellow.png", 1, 3 );
		this.yellowCreamRight.setFrameSequence( this.creamFrames );
		this.yellowCreamRight.setPosition( this.baseX + 128, this.baseY + 158 );
		this.yellowCreamRight.setVisible( false );
		this.yellowTimerLeft = 0;
		this.yellowTimerRight = 0;
		this.yellowActiveLeft = false;
		this.yellowActiveRight = false;
		this.brownCreamLeft = loadSprite( "/creamBrown.png", 1, 3 );
		this.brownCreamLeft.setFrameSequence( this.creamFrames );
		this.brownCreamLeft.setPosition( this.baseX + 89, this.baseY + 158 );
		this.brownCreamLeft.setVisible( false );
		this.brownCreamRight = loadSprite( "/creamBrown.png", 1, 3 );
		this.brownCreamRight.setFrameSequence( this.creamFrames );
		this.brownCreamRight.setPosition( this.baseX + 128, this.baseY + 158 );
		this.brownCreamRight.setVisible( false );
		this.brownTimerLeft = 0;
		this.brownTimerRight = 0;
		this.brownActiveLeft = false;
		this.brownActiveRight = false;
		// Three topping sheets, one per cake type, each cut into 20×20 frames indexed by cream
		// colour.
		this.boxImage = loadImage( "/creamkotak.png" );
		this.bulletImage = loadImage( "/creambulet.png" );
		this.starImage = loadImage( "/creambintang.png" );
		this.leftCreamItem = new Sprite( this.boxImage, 20, 20 );
		this.rightCreamItem = new Sprite( this.boxImage, 20, 20 );
		this.leftCreamItem.setPosition( this.baseX + 89, this.baseY + 158 );
		this.rightCreamItem.setPosition( this.baseX + 128, this.baseY + 158 );
		this.leftCreamItem.setVisible( false );
		this.rightCreamItem.setVisible( false );
		// Three customer slots drawn from six looks; the order sprites, bubbles, timers and moods
		// arrays are indexed by the same slot number.
		this.customerSprites = new Sprite[3];
		this.customerImages = new Image[6];
		this.customerImages[0] = loadImage( "/customer0000.png" );
		this.customerImages[1] = loadImage( "/customer0001.png" );
		this.customerImages[2] = loadImage( "/customer0002.png" );
		this.customerImages[3] = loadImage( "/customer0003.png" );
		this.customerImages[4] = loadImage( "/customer0004.png" );
		this.customerImages[5] = loadImage( "/customer0005.png" );
		this.smileImage = loadImage( "/smile.png" );
		this.random = new RandomGenerator();
		this.smileSprites = new Sprite[3];
		this.customerTimers = new int[3];
		this.customerMoods = new int[3];
		// First-level patience; resetLevel reads this value, so the callers set it before or after
		// their reset as needed.
		this.customerPatience = 300;
		this.orderCakes = new Sprite[3];
		this.orderItems = new Sprite[3];
		this.bubbleSprites = new Sprite[3];
		this.orderTypes = new int[3];

		// Slot i sits at y = base+140 - 25i: slot 0 at 140, slot 1 at 115 and slot 2 at 90. These
		// rows match the walk targets of stages 5, 6 and 7.
		for ( int i = 0; i < this.customerSprites.length; ++i ) {
			this.customerSprites[i] = new Sprite( this.customerImages[this.random.nextInt( 6 )], 20, 20 );
			this.customerSprites[i].setFrame( 0 );
			this.customerSprites[i].setPosition( this.baseX + 40, this.baseY + 140 - i * 25 );
			// Customers start hidden, and the hidden branch of updateScene counts their timer down
			// to the first arrival.
			this.customerSprites[i].setVisible( false );
			this.smileSprites[i] = new Sprite( this.smileImage, 20, 20 );
			this.smileSprites[i].setPosition( this.baseX + 20, this.baseY + 140 - i * 25 );
			// The first wait is patience plus a random amount drawn with bound patience; at 300,
			// and if nextInt(n) yields 0 to n-1, that is 300 to 599 ticks.
			this.customerTimers[i] = this.customerPatience + this.random.nextInt( this.customerPatience );
			this.customerMoods[i] = 0;
			this.orderCakes[i] = loadSprite( "/kues.png", 1, 3 );
			this.orderItems[i] = new Sprite( this.boxImage, 20, 20 );
			this.bubbleSprites[i] = loadSprite( "/glembung.png", 1, 2 );
			this.bubbleSprites[i].setPosition( this.customerSprites[i].getX() + 15, this.customerSprites[i].getY() - 20 );
			this.orderCakes[i].setPosition( this.bubbleSprites[i].getX() + 3, this.bubbleSprites[i].getY() + 3 );
			this.orderItems[i].setPosition( this.orderCakes[i].getX(), this.orderCakes[i].getY() );
			// The order's cake type chooses both the cake frame and the topping sheet, and a
			// separate random draw chooses the topping colour.
			this.orderTypes[i] = this.random.nextInt( 3 );
			this.orderCakes[i].setFrame( this.orderTypes[i] );
			switch ( this.orderTypes[i] ) {
				case 0:
					this.orderItems[i].setImage( this.boxImage, 20, 20 );
					break;
				case 1:
					this.orderItems[i].setImage( this.bulletImage, 20, 20 );
					break;
				case 2:
					this.orderItems[i].setImage( this.starImage, 20, 20 );
			}

			this.orderItems[i].setFrame( this.random.nextInt( 4 ) );
		}

		this.timeLeft = 100;
		this.tickCount = 0;
		this.earnings = 0;
		// The goal banner is drawn only at stages 13 and 14, with frame 1 for a lost level and
		// frame 0 for a won one.
		this.goalSprite = loadSprite( "/goal.png", 1, 2 );
		this.centerSprite( this.goalSprite );
	}

	/**
	 * States are 0 menu, 1 play, 2 high scores, 3 help, 4 settings, 5 about, 6 quit confirmation,
	 * 7 paused, 8 game over, 9 name entry and 10 game complete. Game action 0 means the key has no
	 * game action, so digit keys are tested directly.
	 */
	public final void handleKey( int keyCode ) {
		int gameAction = this.getGameAction( keyCode );
		switch ( this.getState() ) {
			case 0:
				// Menu selection moves with '2'/'8' or UP/DOWN and stops at either end instead of
				// wrapping.
				switch ( gameAction ) {
					case 0:
						if ( keyCode == '2' ) {
							if ( this.getMenuIndex() - 1 < 0 ) {
								return;
							}

							this.setMenuIndex( this.getMenuIndex() - 1 );
						} else if ( keyCode == '8' ) {
							if ( this.getMenuIndex() + 1 >= this.getMenuCount() ) {
								return;
							}

							this.setMenuIndex( this.getMenuIndex() + 1 );
						} else if ( keyCode == '5' ) {
							// Entry 0 leads to name entry rather than straight into play, entry 1
							// loads the scores before showing them, and entry 5 releases all
							// players before exiting.
							switch ( this.getMenuIndex() ) {
								case 0:
									this.setState( 9 );
									break;
								case 1:
									this.setState( 2 );
									this.loadHighScores();
									break;
								case 2:
									this.setState( 3 );
									break;
								case 3:
									this.setState( 4 );
									break;
								case 4:
									this.setState( 5 );
									break;
								case 5:
									this.releaseMedia();
									this.exitGame();
							}

							// Resets the quit dialog so it later opens on choice 0, which resumes
							// play.
							this.setDialogChoice( 0 );
						}

						return;
					case UP:
						if ( this.getMenuIndex() - 1 < 0 ) {
							return;
						}

						this.setMenuIndex( this.getMenuIndex() - 1 );
						return;
					case DOWN:
						if ( this.getMenuIndex() + 1 >= this.getMenuCount() ) {
							return;
						}

						this.setMenuIndex( this.getMenuIndex() + 1 );
						return;
					case FIRE:
						switch ( this.getMenuIndex() ) {
							case 0:
								this.setState( 9 );
								break;
							case 1:
								this.setState( 2 );
								this.loadHighScores();
								break;
							case 2:
								this.setState( 3 );
								break;
							case 3:
								this.setState( 4 );
								break;
							case 4:
								this.setState( 5 );
								break;
							case 5:
								this.releaseMedia();
								this.exitGame();
						}

						this.setDialogChoice( 0 );
						return;
					default:
						return;
				}
			// High scores, help and about return to the menu on '5' or FIRE; any key without a
			// game action, and FIRE, also reset the scroll position.
			case 2:
			case 3:
			case 5:
				switch ( gameAction ) {
					case 0:
						if ( keyCode == '5' ) {
							this.setState( 0 );
						}
						break;
					case FIRE:
						this.setState( 0 );
						break;
					default:
						return;
				}

				this.setScrollPosition( 0 );
				return;
			case 1:
				// '#' pauses and '*' opens the quit dialog. The key still goes through both stage
				// switches below, where neither matches a case.
				switch ( keyCode ) {
					case KEY_POUND:
						this.setState( 7 );
						break;
					case KEY_STAR:
						this.setState( 6 );
				}

				// Number keys redirect Kong from any stage up to 12, even mid-walk or from a
				// station, and are ignored at 13 and 14. The ovens and customer 2 start him at
				// kongFrames index 0, and the other stations start him at index 10.
				switch ( this.stage ) {
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
					case 10:
					case 11:
					case 12:
						// number keys send Kong to a station
						switch ( keyCode ) {
							case KEY_NUM1:
								this.stage = 7;
								this.kongSprite.setFrame( 0 );
								break;
							case KEY_NUM2:
								this.stage = 1;
								this.kongSprite.setFrame( 0 );
								break;
							case KEY_NUM3:
								this.stage = 2;
								this.kongSprite.setFrame( 0 );
								break;
							case KEY_NUM4:
								this.stage = 6;
								this.kongSprite.setFrame( 10 );
								break;
							case KEY_NUM6:
								this.stage = 8;
								this.kongSprite.setFrame( 10 );
								break;
							case KEY_NUM7:
								this.stage = 5;
								this.kongSprite.setFrame( 10 );
								break;
							case KEY_NUM8:
								this.stage = 3;
								this.kongSprite.setFrame( 10 );
								break;
							case KEY_NUM9:
								this.stage = 4;
								this.kongSprite.setFrame( 10 );
						}
				}

				// This switch sees the stage just set above, so a number key pressed at a station
				// moves Kong away and ends in the default case.
				switch ( this.stage ) {
					case 8:
						// At the trash, '5' throws away the held cake, checking the left one
						// first; a topping carried with it is hidden as well.
						switch ( keyCode ) {
							case KEY_NUM5:
								if ( this.leftCakeHeld.isVisible() ) {
									this.leftCakeHeld.setVisible( false );
									this.startPlayer( this.droppingPlayer );
									if ( this.leftCarrying ) {
										this.leftCarrying = false;
										this.leftCreamItem.setVisible( false );
									}
								} else if ( this.rightCakeHeld.isVisible() ) {
									this.rightCakeHeld.setVisible( false );
									this.startPlayer( this.droppingPlayer );
									if ( this.rightCarrying ) {
										this.rightCarrying = false;
										this.rightCreamItem.setVisible( false );
									}
								}
						}

						return;
					case 9:
						switch ( keyCode ) {
							case KEY_NUM0:
								// Key 0 cycles the cake type and then falls into the default
								// break. '5' starts the bake only if none is running, and it sets
								// stage 0 so Kong stands idle while the oven works.
								++this.leftProgressFrame;
								if ( this.leftProgressFrame >= 3 ) {
									this.leftProgressFrame = 0;
								}

								this.progressLeft.setFrame( this.leftProgressFrame );
								this.leftCake.setFrame( this.leftProgressFrame );
								this.startPlayer( this.clingPlayer );
							default:
								break;
							case KEY_NUM5:
								if ( !this.leftBaking ) {
									this.stage = 0;
									this.leftBaking = true;
									this.startPlayer( this.toasterPlayer );
								}
						}

						return;
					case 10:
						switch ( keyCode ) {
							case KEY_NUM0:
								++this.rightProgressFrame;
								if ( this.rightProgressFrame >= 3 ) {
									this.rightProgressFrame = 0;
								}

								this.progressRight.setFrame( this.rightProgressFrame );
								this.rightCake.setFrame( this.rightProgressFrame );
								this.startPlayer( this.clingPlayer );
							default:
								break;
							case KEY_NUM5:
								if ( !this.rightBaking ) {
									this.stage = 0;
									this.rightBaking = true;
									this.startPlayer( this.toasterPlayer );
								}
						}

						return;
					case 11:
						switch ( keyCode ) {
							case KEY_NUM0:
								// Key 0 cycles the left cream colour 0→1→2→3→0 and shows it on the
								// machine.
								++this.leftCreamFrame;
								if ( this.leftCreamFrame >= 4 ) {
									this.leftCreamFrame = 0;
								}

								this.creamMachineLeft.setFrame( this.leftCreamFrame );
								this.startPlayer( this.clingPlayer );
							default:
								break;
							case KEY_NUM5:
								// Creaming starts only when a cake is on the machine. The colour
								// flag starts the animation in updateScene, the colour becomes the
								// topping frame, and the switch below picks the sheet from the
								// type of cake on the machine.
								if ( this.leftCreamActive ) {
									switch ( this.leftCreamFrame ) {
										case 0:
											this.redActiveLeft = true;
											this.leftCreamItem.setFrame( 0 );
											break;
										case 1:
											this.whiteActiveLeft = true;
											this.leftCreamItem.setFrame( 1 );
											break;
										case 2:
											this.yellowActiveLeft = true;
											this.leftCreamItem.setFrame( 2 );
											break;
										case 3:
											this.brownActiveLeft = true;
											this.leftCreamItem.setFrame( 3 );
									}

									switch ( this.leftCreamCake.getFrame() ) {
										case 0:
											this.leftCreamItem.setImage( this.boxImage, 20, 20 );
											break;
										case 1:
											this.leftCreamItem.setImage( this.bulletImage, 20, 20 );
											break;
										case 2:
											this.leftCreamItem.setImage( this.starImage, 20, 20 );
									}

									this.startPlayer( this.whipPlayer );
								}
						}

						return;
					case 12:
						switch ( keyCode ) {
							case KEY_NUM0:
								++this.rightCreamFrame;
								if ( this.rightCreamFrame >= 4 ) {
									this.rightCreamFrame = 0;
								}

								this.creamMachineRight.setFrame( this.rightCreamFrame );
								this.startPlayer( this.clingPlayer );
							default:
								break;
							case KEY_NUM5:
								// Same rule as the left machine: a cake must sit on the right
								// machine before creaming can start.
								if ( this.rightCreamActive ) {
									switch ( this.rightCreamFrame ) {
										case 0:
											this.redActiveRight = true;
											this.rightCreamItem.setFrame( 0 );
											break;
										case 1:
											this.whiteActiveRight = true;
											this.rightCreamItem.setFrame( 1 );
											break;
										case 2:
											this.yellowActiveRight = true;
											this.rightCreamItem.setFrame( 2 );
											break;
										case 3:
											this.brownActiveRight = true;
											this.rightCreamItem.setFrame( 3 );
									}

									switch ( this.rightCreamCake.getFrame() ) {
										case 0:
											this.rightCreamItem.setImage( this.boxImage, 20, 20 );
											break;
										case 1:
											this.rightCreamItem.setImage( this.bulletImage, 20, 20 );
											break;
										case 2:
											this.rightCreamItem.setImage( this.starImage, 20, 20 );
									}

									this.startPlayer( this.whipPlayer );
								}
						}

						return;
					// Lost level: '5' leads to game over. The goal-confirm block below is for won
					// levels only.
					case 13:
						if ( keyCode == '5' ) {
							// resetLevel runs before patience goes back to 300, so the customer
							// timers it draws use the patience of the level just lost; state 8
							// then shows the game-over screen.
							this.resetLevel();
							this.moveSpeed = 6;
							this.customerPatience = 300;
							this.setState( 8 );
						}
						return;
					case 14:
						break;
					default:
						return;
				}

				// confirming the goal screen moves on to the next level
				if ( keyCode == '5' ) {
					// Example: the first win gives levelsCompleted 1, patience 299 and a goal of
					// 350. After 100 wins, patience is 200 and the game is complete.
					++this.levelsCompleted;
					--this.customerPatience;
					if ( this.customerPatience <= 200 ) {
						this.resetLevel();
						this.levelsCompleted = 0;
						this.customerPatience = 300;
						this.setState( 10 );
						return;
					}

					// resetLevel restores speed 6, so the assignments below set a faster speed
					// only when patience equals 280, 260, 240 or 220, which happens after 20, 40,
					// 60 or 80 wins; the level after that one is back to 6.
					this.stage = 0;
					this.resetLevel();
					if ( this.customerPatience == 280 ) {
						this.moveSpeed = 7;
					} else if ( this.customerPatience == 260 ) {
						this.moveSpeed = 8;
					}

					if ( this.customerPatience == 240 ) {
						this.moveSpeed = 9;
					}

					if ( this.customerPatience == 220 ) {
						this.moveSpeed = 10;
					}
				}
				return;
			case 4:
				// Volume moves in steps of 20, lowered only while above 0 and raised only while
				// below 100. Every change marks the volume as changed and pushes it to all
				// controls; '5' or FIRE returns to the menu and clears the mark.
				switch ( gameAction ) {
					case 0:
						switch ( keyCode ) {
							case KEY_NUM4:
								if ( this.getVolume() > 0 ) {
									this.setVolume( this.getVolume() - 20 );
								}

								this.setVolumeChanged( true );
								this.applySoundVolumes();
								return;
							case KEY_NUM5:
								this.setState( 0 );
								this.setVolumeChanged( false );
								return;
							case KEY_NUM6:
								if ( this.getVolume() < 100 ) {
									this.setVolume( this.getVolume() + 20 );
								}

								this.setVolumeChanged( true );
								this.applySoundVolumes();
								return;
							default:
								return;
						}
					case LEFT:
						if ( this.getVolume() > 0 ) {
							this.setVolume( this.getVolume() - 20 );
						}

						this.setVolumeChanged( true );
						this.applySoundVolumes();
						return;
					case RIGHT:
						if ( this.getVolume() < 100 ) {
							this.setVolume( this.getVolume() + 20 );
						}

						this.setVolumeChanged( true );
						this.applySoundVolumes();
						return;
					case FIRE:
						this.setState( 0 );
						this.setVolumeChanged( false );
					default:
						return;
				}
			case 6:
				// Choice 0 resumes and choice 1 quits to the menu. '4'/LEFT selects quit, and
				// '6'/RIGHT selects resume.
				switch ( gameAction ) {
					case 0:
						switch ( keyCode ) {
							case KEY_NUM4:
								if ( this.getDialogChoice() == 0 ) {
									this.setDialogChoice( 1 );
								}
								break;
							case KEY_NUM5:
								switch ( this.getDialogChoice() ) {
									case 0:
										this.setState( 1 );
										break;
									case 1:
										// Quitting to the menu zeroes the score and the level count
										// and restores the first level's patience.
										this.score = 0;
										this.levelsCompleted = 0;
										this.customerPatience = 300;
										this.setState( 0 );
										this.resetLevel();
										this.restartMenuMusic();
								}

								return;
							case KEY_NUM6:
								if ( this.getDialogChoice() == 1 ) {
									this.setDialogChoice( 0 );
								}
						}

						return;
					case LEFT:
						if ( this.getDialogChoice() == 0 ) {
							this.setDialogChoice( 1 );
						}

						return;
					case RIGHT:
						if ( this.getDialogChoice() == 1 ) {
							this.setDialogChoice( 0 );
						}

						return;
					case FIRE:
						switch ( this.getDialogChoice() ) {
							case 0:
								this.setState( 1 );
								break;
							case 1:
								this.score = 0;
								this.levelsCompleted = 0;
								this.customerPatience = 300;
								this.setState( 0 );
								this.resetLevel();
								this.restartMenuMusic();
						}
				}

				return;
			case 7:
				// While paused, only '#' or '*' resume play; updateScene does nothing in state 7,
				// so all timers stand still.
				if ( keyCode != '#' && keyCode != '*' ) {
					return;
				}

				this.setState( 1 );
				return;
			case 8:
				// On '5' or FIRE the score is recorded and saved, score and level count are
				// cleared, and the high scores are shown with the menu music restarted after the
				// losing music stops.
				switch ( gameAction ) {
					case 0:
						if ( keyCode != '5' ) {
							return;
						}

						this.addHighScore();
						break;
					case FIRE:
						this.addHighScore();
						break;
					default:
						return;
				}

				this.saveHighScores();
				this.score = 0;
				this.levelsCompleted = 0;
				this.setState( 2 );
				this.resetLevel();
				this.stopPlayer( this.loseMusicPlayer );
				this.restartMenuMusic();
				return;
			case 9:
				// Up/'2' and down/'8' step through nameCharacters with wraparound and write the
				// character into the slot under the cursor. Left/'4' and right/'6' move the cursor
				// over ten slots, 0–9, wrapping so that right from 9 gives 0. Every digit case
				// returns, so none falls into the UP case.
				switch ( gameAction ) {
					case 0:
						switch ( keyCode ) {
							case KEY_NUM2:
								--super.characterIndex;
								if ( super.characterIndex < 0 ) {
									super.characterIndex = super.characterCount - 1;
								}

								super.playerName[super.nameCursor] = super.nameCharacters[super.characterIndex];
								return;
							default:
								return;
							case KEY_NUM4:
								--super.nameCursor;
								if ( super.nameCursor < 0 ) {
									super.nameCursor = 9;
									return;
								}

								return;
							case KEY_NUM5:
								this.setState( 1 );
								this.stopPlayer( this.menuMusicPlayer );
								return;
							case KEY_NUM6:
								++super.nameCursor;
								if ( super.nameCursor > 9 ) {
									super.nameCursor = 0;
									return;
								}

								return;
							case KEY_NUM8:
								++super.characterIndex;
								if ( super.characterIndex > super.characterCount - 1 ) {
									super.characterIndex = 0;
								}

								super.playerName[super.nameCursor] = super.nameCharacters[super.characterIndex];
								return;
						}
					case UP:
						--super.characterIndex;
						if ( super.characterIndex < 0 ) {
							super.characterIndex = super.characterCount - 1;
						}

						super.playerName[super.nameCursor] = super.nameCharacters[super.characterIndex];
						return;
					case LEFT:
						--super.nameCursor;
						if ( super.nameCursor < 0 ) {
							super.nameCursor = 9;
							return;
						}

						return;
					default:
						return;
					case RIGHT:
						++super.nameCursor;
						if ( super.nameCursor > 9 ) {
							super.nameCursor = 0;
							return;
						}

						return;
					case DOWN:
						++super.characterIndex;
						if ( super.characterIndex > super.characterCount - 1 ) {
							super.characterIndex = 0;
						}

						super.playerName[super.nameCursor] = super.nameCharacters[super.characterIndex];
						return;
					case FIRE:
						this.setState( 1 );
						this.stopPlayer( this.menuMusicPlayer );
				}

				return;
			case 10:
				// Game complete ends like game over, but it also resets the scroll position and
				// stops no music first.
				switch ( gameAction ) {
					case 0:
						if ( keyCode != '5' ) {
							return;
						}

						this.addHighScore();
						break;
					case FIRE:
						this.addHighScore();
						break;
					default:
						return;
				}

				this.saveHighScores();
				this.score = 0;
				this.levelsCompleted = 0;
				this.setState( 2 );
				this.setScrollPosition( 0 );
				this.resetLevel();
				this.restartMenuMusic();
		}
	}

	public final void handleKeyRelease( int keyCode ) {
		this.getGameAction( keyCode );
	}

	/**
	 * Rewinds the menu music to the start; a MediaException from rewinding is ignored, so playback
	 * is still started.
	 */
	public final void restartMenuMusic() {
		try {
			this.menuMusicPlayer.setMediaTime( 0L );
		} catch ( MediaException e ) {
		}

		this.startPlayer( this.menuMusicPlayer );
	}

	/**
	 * Pushes the current volume to every control, music and sound effects alike.
	 */
	private void applySoundVolumes() {
		this.applyVolume( this.menuMusicVolume );
		this.applyVolume( this.loseMusicVolume );
		this.applyVolume( this.winMusicVolume );
		this.applyVolume( this.droppingVolume );
		this.applyVolume( this.backspaceVolume );
		this.applyVolume( this.toasterVolume );
		this.applyVolume( this.clingVolume );
		this.applyVolume( this.whipVolume );
		this.applyVolume( this.doorbellVolume );
		this.applyVolume( this.popVolume );
	}

	/**
	 * Stops the menu music and closes all ten players inside one try block, whose catch ignores
	 * any exception; handleKey calls this only just before exitGame.
	 */
	private void releaseMedia() {
		try {
			this.menuMusicPlayer.stop();
			this.menuMusicPlayer.close();
			this.loseMusicPlayer.close();
			this.winMusicPlayer.close();
			this.droppingPlayer.close();
			this.backspacePlayer.close();
			this.toasterPlayer.close();
			this.clingPlayer.close();
			this.whipPlayer.close();
			this.doorbellPlayer.close();
			this.popPlayer.close();
		} catch ( Exception e ) {
		}
	}

	/**
	 * Returns the playfield to its level-start state without reloading media. Score and
	 * levelsCompleted are kept. The new customer timers use the current customerPatience value.
	 */
	private void resetLevel() {
		this.stage = 0;
		this.kongSprite.setPosition( this.baseX + 100, this.baseY + 100 );
		this.velX = 0;
		this.velY = 0;
		// Every reset restores speed 6, so a caller that wants a faster speed must set it after
		// this call.
		this.moveSpeed = 6;
		this.leftProgressFrame = 0;
		this.rightProgressFrame = 0;
		this.leftBaking = false;
		this.rightBaking = false;
		this.panLeft.setPosition( this.progressLeft.getX(), this.progressLeft.getY() );
		this.panRight.setPosition( this.progressRight.getX(), this.progressRight.getY() );
		this.leftBakeTicks = 0;
		this.rightBakeTicks = 0;
		this.leftProgress = 0;
		this.rightProgress = 0;
		this.leftCake.setVisible( false );
		this.rightCake.setVisible( false );
		this.leftCake.setPosition( this.ovenLeft.getX() + 10, this.ovenLeft.getY() + 20 );
		this.rightCake.setPosition( this.ovenRight.getX() + 10, this.ovenRight.getY() + 20 );
		this.leftCakeHeld.setVisible( false );
		this.rightCakeHeld.setVisible( false );
		this.leftCarrying = false;
		this.rightCarrying = false;
		this.leftCreamFrame = 0;
		this.rightCreamFrame = 0;
		this.creamMachineLeft.setPosition( this.baseX + 82, this.baseY + 148 );
		this.creamMachineRight.setPosition( this.baseX + 121, this.baseY + 148 );
		this.leftCreamActive = false;
		this.rightCreamActive = false;
		this.leftCreamCake.setVisible( false );
		this.rightCreamCake.setVisible( false );
		this.leftCreamCake.setPosition( this.baseX + 89, this.baseY + 158 );
		this.rightCreamCake.setPosition( this.baseX + 128, this.baseY + 158 );
		this.creamerLeft.setPosition( this.baseX + 82, this.baseY + 160 );
		this.creamerRight.setPosition( this.baseX + 121, this.baseY + 160 );
		this.tableSprite.setPosition( this.baseX + 80, this.baseY + 160 );
		this.redCreamLeft.setPosition( this.baseX + 89, this.baseY + 158 );
		this.redCreamLeft.setVisible( false );
		this.redCreamRight.setPosition( this.baseX + 128, this.baseY + 158 );
		this.redCreamRight.setVisible( false );
		this.redTimerLeft = 0;
		this.redTimerRight = 0;
		this.redActiveLeft = false;
		this.redActiveRight = false;
		this.whiteCreamLeft.setPosition( this.baseX + 89, this.baseY + 158 );
		this.whiteCreamLeft.setVisible( false );
		this.whiteCreamRight.setPosition( this.baseX + 128, this.baseY + 158 );
		this.whiteCreamRight.setVisible( false );
		this.whiteTimerLeft = 0;
		this.whiteTimerRight = 0;
		this.whiteActiveLeft = false;
		this.whiteActiveRight = false;
		this.yellowCreamLeft.setPosition( this.baseX + 89, this.baseY + 158 );
		this.yellowCreamLeft.setVisible( false );
		this.yellowCreamRight.setPosition( this.baseX + 128, this.baseY + 158 );
		this.yellowCreamRight.setVisible( false );
		this.yellowTimerLeft = 0;
		this.yellowTimerRight = 0;
		this.yellowActiveLeft = false;
		this.yellowActiveRight = false;
		this.brownCreamLeft.setPosition( this.baseX + 89, this.baseY + 158 );
		this.brownCreamLeft.setVisible( false );
		this.brownCreamRight.setPosition( this.baseX + 128, this.baseY + 158 );
		this.brownCreamRight.setVisible( false );
		this.brownTimerLeft = 0;
		this.brownTimerRight = 0;
		this.brownActiveLeft = false;
		this.brownActiveRight = false;
		this.leftCreamItem.setPosition( this.baseX + 89, this.baseY + 158 );
		this.rightCreamItem.setPosition( this.baseX + 128, this.baseY + 158 );
		this.leftCreamItem.setVisible( false );
		this.rightCreamItem.setVisible( false );

		// Repeats the customer setup of initGame: every slot is hidden at its row, with a fresh
		// wait and a new random order.
		for ( int i = 0; i < this.customerSprites.length; ++i ) {
			this.customerSprites[i].setVisible( false );
			this.customerSprites[i].setPosition( this.baseX + 40, this.baseY + 140 - i * 25 );
			this.customerSprites[i].setFrame( 0 );
			this.smileSprites[i].setPosition( this.baseX + 20, this.baseY + 140 - i * 25 );
			this.customerTimers[i] = this.customerPatience + this.random.nextInt( this.customerPatience );
			this.customerMoods[i] = 0;
			this.bubbleSprites[i].setPosition( this.customerSprites[i].getX() + 15, this.customerSprites[i].getY() - 20 );
			this.orderCakes[i].setPosition( this.bubbleSprites[i].getX() + 3, this.bubbleSprites[i].getY() + 3 );
			this.orderItems[i].setPosition( this.orderCakes[i].getX(), this.orderCakes[i].getY() );
			this.orderTypes[i] = this.random.nextInt( 3 );
			this.orderCakes[i].setFrame( this.orderTypes[i] );
			switch ( this.orderTypes[i] ) {
				case 0:
					this.orderItems[i].setImage( this.boxImage, 20, 20 );
					break;
				case 1:
					this.orderItems[i].setImage( this.bulletImage, 20, 20 );
					break;
				case 2:
					this.orderItems[i].setImage( this.starImage, 20, 20 );
			}

			this.orderItems[i].setFrame( this.random.nextInt( 4 ) );
		}

		this.timeLeft = 100;
		this.tickCount = 0;
		this.earnings = 0;
		this.centerSprite( this.goalSprite );
	}

	public final void updateScene() {
		// Only state 1 advances the game; the menu, dialogs, pause and end screens freeze
		// everything.
		switch ( this.getState() ) {
			case 0:
			case 10:
				return;
			case 1:
				// Each walking stage sets velocities by comparing Kong's point (getX()+10,
				// getY()+10) with its station. One-sided targets take full steps and may stop past
				// the line: from the start at x base+110, stage 1 steps 110→104→98→92→86 and stops
				// at 86.
				switch ( this.stage ) {
					case 1:
						if ( this.kongSprite.getX() + 10 > this.baseX + 90 ) {
							this.velX = -this.moveSpeed;
						} else if ( this.kongSprite.getX() + 10 <= this.baseX + 90 ) {
							this.velX = 0;
						}

						if ( this.kongSprite.getY() + 10 > this.baseY + 75 ) {
							this.velY = -this.moveSpeed;
						} else if ( this.kongSprite.getY() + 10 <= this.baseY + 75 ) {
							this.velY = 0;
						}

						// Stages 1–4 animate on every walking tick, even after one axis has
						// stopped; stages 5–8 animate only while both axes move.
						this.keepFrameInRange( this.kongSprite, 0, 8 );
						this.kongSprite.nextFrame();
						break;
					case 2:
						// Two-sided targets use a 6-pixel window (115–120). A step never goes past
						// the window's far edge, so Kong lands inside it at any speed.
						if ( this.kongSprite.getX() + 10 > this.baseX + 120 ) {
							this.velX = -Math.min( this.moveSpeed, this.kongSprite.getX() + 10 - ( this.baseX + 115 ) );
						} else if ( this.kongSprite.getX() + 10 < this.baseX + 115 ) {
							this.velX = Math.min( this.moveSpeed, this.baseX + 120 - ( this.kongSprite.getX() + 10 ) );
						} else if ( this.kongSprite.getX() + 10 >= this.baseX + 115 && this.kongSprite.getX() + 10 <= this.baseX + 120 ) {
							this.velX = 0;
						}

						if ( this.kongSprite.getY() + 10 > this.baseY + 75 ) {
							this.velY = -this.moveSpeed;
						} else if ( this.kongSprite.getY() + 10 <= this.baseY + 75 ) {
							this.velY = 0;
						}

						this.keepFrameInRange( this.kongSprite, 0, 8 );
						this.kongSprite.nextFrame();
						break;
					case 3:
						// The cream machines lie below the start, so stages 3 and 4 move down
						// until the point reaches base+145.
						if ( this.kongSprite.getX() + 10 > this.baseX + 90 ) {
							this.velX = -this.moveSpeed;
						} else if ( this.kongSprite.getX() + 10 <= this.baseX + 90 ) {
							this.velX = 0;
						}

						if ( this.kongSprite.getY() + 10 < this.baseY + 145 ) {
							this.velY = this.moveSpeed;
						} else if ( this.kongSprite.getY() + 10 >= this.baseY + 145 ) {
							this.velY = 0;
						}

						this.keepFrameInRange( this.kongSprite, 10, 18 );
						this.kongSprite.nextFrame();
						break;
					case 4:
						if ( this.kongSprite.getX() + 10 > this.baseX + 120 ) {
							this.velX = -Math.min( this.moveSpeed, this.kongSprite.getX() + 10 - ( this.baseX + 115 ) );
						} else if ( this.kongSprite.getX() + 10 < this.baseX + 115 ) {
							this.velX = Math.min( this.moveSpeed, this.baseX + 120 - ( this.kongSprite.getX() + 10 ) );
						} else if ( this.kongSprite.getX() + 10 >= this.baseX + 115 && this.kongSprite.getX() + 10 <= this.baseX + 120 ) {
							this.velX = 0;
						}

						if ( this.kongSprite.getY() + 10 < this.baseY + 145 ) {
							this.velY = this.moveSpeed;
						} else if ( this.kongSprite.getY() + 10 >= this.baseY + 145 ) {
							this.velY = 0;
						}

						this.keepFrameInRange( this.kongSprite, 10, 18 );
						this.kongSprite.nextFrame();
						break;
					case 5:
						if ( this.kongSprite.getX() + 10 > this.baseX + 90 ) {
							this.velX = -this.moveSpeed;
						} else if ( this.kongSprite.getX() + 10 <= this.baseX + 90 ) {
							this.velX = 0;
						}

						// Example for customer 0, from a point at base+110: 110 < 135 gives a step
						// of min(6, 30) = 6, and so on through 116, 122, 128 and 134; at 134 the
						// step is min(6, 6) = 6, which lands on 140, inside the 135–140 window.
						if ( this.kongSprite.getY() + 10 > this.baseY + 140 ) {
							this.velY = -Math.min( this.moveSpeed, this.kongSprite.getY() + 10 - ( this.baseY + 135 ) );
						} else if ( this.kongSprite.getY() + 10 < this.baseY + 135 ) {
							this.velY = Math.min( this.moveSpeed, this.baseY + 140 - ( this.kongSprite.getY() + 10 ) );
						} else if ( this.kongSprite.getY() + 10 >= this.baseY + 135 && this.kongSprite.getY() + 10 <= this.baseY + 140 ) {
							this.velY = 0;
						}

						if ( this.velX != 0 && this.velY != 0 ) {
							this.keepFrameInRange( this.kongSprite, 10, 18 );
							this.kongSprite.nextFrame();
						}
						break;
					case 6:
						if ( this.kongSprite.getX() + 10 > this.baseX + 90 ) {
							this.velX = -this.moveSpeed;
						} else if ( this.kongSprite.getX() + 10 <= this.baseX + 90 ) {
							this.velX = 0;
						}

						if ( this.kongSprite.getY() + 10 > this.baseY + 120 ) {
							this.velY = -Math.min( this.moveSpeed, this.kongSprite.getY() + 10 - ( this.baseY + 115 ) );
						} else if ( this.kongSprite.getY() + 10 < this.baseY + 115 ) {
							this.velY = Math.min( this.moveSpeed, this.baseY + 120 - ( this.kongSprite.getY() + 10 ) );
						} else if ( this.kongSprite.getY() + 10 >= this.baseY + 115 && this.kongSprite.getY() + 10 <= this.baseY + 120 ) {
							this.velY = 0;
						}

						if ( this.velX != 0 && this.velY != 0 ) {
							this.keepFrameInRange( this.kongSprite, 10, 18 );
							this.kongSprite.nextFrame();
						}
						break;
					case 7:
						if ( this.kongSprite.getX() + 10 > this.baseX + 90 ) {
							this.velX = -this.moveSpeed;
						} else if ( this.kongSprite.getX() + 10 <= this.baseX + 90 ) {
							this.velX = 0;
						}

						if ( this.kongSprite.getY() + 10 > this.baseY + 100 ) {
							this.velY = -Math.min( this.moveSpeed, this.kongSprite.getY() + 10 - ( this.baseY + 95 ) );
						} else if ( this.kongSprite.getY() + 10 < this.baseY + 95 ) {
							this.velY = Math.min( this.moveSpeed, this.baseY + 100 - ( this.kongSprite.getY() + 10 ) );
						} else if ( this.kongSprite.getY() + 10 >= this.baseY + 95 && this.kongSprite.getY() + 10 <= this.baseY + 100 ) {
							this.velY = 0;
						}

						if ( this.velX != 0 && this.velY != 0 ) {
							this.keepFrameInRange( this.kongSprite, 0, 8 );
							this.kongSprite.nextFrame();
						}
						break;
					case 8:
						// The trash lies to the right, so Kong moves right until his point reaches
						// base+135 and lines up on the 95–100 row.
						if ( this.kongSprite.getX() + 10 < this.baseX + 135 ) {
							this.velX = this.moveSpeed;
						} else if ( this.kongSprite.getX() + 10 >= this.baseX + 135 ) {
							this.velX = 0;
						}

						if ( this.kongSprite.getY() + 10 > this.baseY + 100 ) {
							this.velY = -Math.min( this.moveSpeed, this.kongSprite.getY() + 10 - ( this.baseY + 95 ) );
						} else if ( this.kongSprite.getY() + 10 < this.baseY + 95 ) {
							this.velY = Math.min( this.moveSpeed, this.baseY + 100 - ( this.kongSprite.getY() + 10 ) );
						} else if ( this.kongSprite.getY() + 10 >= this.baseY + 95 && this.kongSprite.getY() + 10 <= this.baseY + 100 ) {
							this.velY = 0;
						}

						if ( this.velX != 0 && this.velY != 0 ) {
							this.keepFrameInRange( this.kongSprite, 10, 18 );
							this.kongSprite.nextFrame();
						}
						break;
					// Stages 13 and 14 only set the banner frame and leave the velocities as they
					// were.
					case 13:
						this.goalSprite.setFrame( 1 );
						break;
					case 14:
						this.goalSprite.setFrame( 0 );
				}

				// Kong has arrived at the chosen station
				if ( this.velX == 0 && this.velY == 0 ) {
					switch ( this.stage ) {
						case 1:
							// The oven opens, and the baked cake is taken only with empty hands;
							// its type is copied to the held cake and the progress bar is cleared.
							this.ovenLeft.setFrame( 1 );
							this.stage = 9;
							if ( !this.leftCakeHeld.isVisible() && !this.rightCakeHeld.isVisible() && this.leftCake.isVisible() ) {
								this.leftCakeHeld.setVisible( true );
								this.leftCakeHeld.setFrame( this.leftCake.getFrame() );
								this.leftCake.setVisible( false );
								this.leftProgress = 0;
								this.startPlayer( this.backspacePlayer );
							}
							break;
						case 2:
							this.ovenRight.setFrame( 1 );
							this.stage = 10;
							if ( !this.leftCakeHeld.isVisible() && !this.rightCakeHeld.isVisible() && this.rightCake.isVisible() ) {
								this.rightCakeHeld.setVisible( true );
								this.rightCakeHeld.setFrame( this.rightCake.getFrame() );
								this.rightCake.setVisible( false );
								this.rightProgress = 0;
								this.startPlayer( this.backspacePlayer );
							}
							break;
						case 3:
							// The cake is placed first, if the machine is empty and no finished
							// topping waits there. The topped cake is taken back afterwards, once
							// its topping is visible and Kong's hands are empty. Both cannot
							// happen on one arrival, because a topping stays hidden until creaming
							// finishes.
							this.creamMachineLeft.setFrame( this.leftCreamFrame );
							this.stage = 11;
							if ( !this.leftCreamActive ) {
								if ( this.leftCakeHeld.isVisible() && !this.leftCreamItem.isVisible() ) {
									this.leftCakeHeld.setVisible( false );
									this.leftCreamCake.setVisible( true );
									this.leftCreamCake.setFrame( this.leftCakeHeld.getFrame() );
									this.leftCreamActive = true;
									this.startPlayer( this.backspacePlayer );
								} else if ( this.rightCakeHeld.isVisible() && !this.leftCreamItem.isVisible() ) {
									this.rightCakeHeld.setVisible( false );
									this.leftCreamCake.setVisible( true );
									this.leftCreamCake.setFrame( this.rightCakeHeld.getFrame() );
									this.leftCreamActive = true;
									this.startPlayer( this.backspacePlayer );
								}
							}

							// Taking the topped cake leaves the topping visible and sets the
							// carrying flag, so updateScene moves the topping with Kong.
							if ( !this.leftCakeHeld.isVisible() && !this.rightCakeHeld.isVisible() && this.leftCreamCake.isVisible() && this.leftCreamItem.isVisible() ) {
								this.leftCakeHeld.setVisible( true );
								this.leftCakeHeld.setFrame( this.leftCreamCake.getFrame() );
								this.leftCreamCake.setVisible( false );
								this.leftCreamActive = false;
								this.leftCarrying = true;
								this.startPlayer( this.backspacePlayer );
							}
							break;
						case 4:
							this.creamMachineRight.setFrame( this.rightCreamFrame );
							this.stage = 12;
							if ( !this.rightCreamActive ) {
								if ( this.leftCakeHeld.isVisible() && !this.rightCreamItem.isVisible() ) {
									this.leftCakeHeld.setVisible( false );
									this.rightCreamCake.setVisible( true );
									this.rightCreamCake.setFrame( this.leftCakeHeld.getFrame() );
									this.rightCreamActive = true;
									this.startPlayer( this.backspacePlayer );
								} else if ( this.rightCakeHeld.isVisible() && !this.rightCreamItem.isVisible() ) {
									this.rightCakeHeld.setVisible( false );
									this.rightCreamCake.setVisible( true );
									this.rightCreamCake.setFrame( this.rightCakeHeld.getFrame() );
									this.rightCreamActive = true;
									this.startPlayer( this.backspacePlayer );
								}
							}

							if ( !this.leftCakeHeld.isVisible() && !this.rightCakeHeld.isVisible() && this.rightCreamCake.isVisible() && this.rightCreamItem.isVisible() ) {
								this.rightCakeHeld.setVisible( true );
								this.rightCakeHeld.setFrame( this.rightCreamCake.getFrame() );
								this.rightCreamCake.setVisible( false );
								this.rightCreamActive = false;
								this.rightCarrying = true;
								this.startPlayer( this.backspacePlayer );
							}
							break;
						case 5:
							// The bubble lights while Kong stands at this customer, and the left
							// held cake is checked before the right one.
							this.bubbleSprites[0].setFrame( 1 );
							if ( this.customerSprites[0].isVisible() ) {
								if ( this.leftCakeHeld.isVisible() && this.leftCarrying ) {
									// Only a topped cake that Kong carries is offered. The customer is
									// served only when both the cake type and the topping flavour
									// match the order.
									if ( this.leftCakeHeld.getFrame() == this.orderCakes[0].getFrame() && this.leftCreamItem.getFrame() == this.orderItems[0].getFrame() ) {
										this.customerSprites[0].setVisible( false );
										this.startPlayer( this.doorbellPlayer );
										// A served customer returns after a third of the usual
										// wait: at patience 300, (300 + r) / 3 gives 100 to 199
										// ticks instead of 300 to 599.
										this.customerTimers[0] = ( this.customerPatience + this.random.nextInt( this.customerPatience ) ) / 3;
										this.leftCakeHeld.setVisible( false );
										// Reward is 20 + (5 - mood) × 5, added to both the running
										// score and this level's earnings: mood 0 pays 45 and mood
										// 4 pays 25.
										super.score = super.score + 20 + ( 5 - this.smileSprites[0].getFrame() ) * 5;
										this.earnings = this.earnings + 20 + ( 5 - this.smileSprites[0].getFrame() ) * 5;
										this.leftCarrying = false;
										this.leftCreamItem.setVisible( false );
									}
								} else if ( this.rightCakeHeld.isVisible() && this.rightCarrying ) {
									if ( this.rightCakeHeld.getFrame() == this.orderCakes[0].getFrame() && this.rightCreamItem.getFrame() == this.orderItems[0].getFrame() ) {
										this.customerSprites[0].setVisible( false );
										this.startPlayer( this.doorbellPlayer );
										this.customerTimers[0] = ( this.customerPatience + this.random.nextInt( this.customerPatience ) ) / 3;
										this.rightCakeHeld.setVisible( false );
										super.score = super.score + 20 + ( 5 - this.smileSprites[0].getFrame() ) * 5;
										this.earnings = this.earnings + 20 + ( 5 - this.smileSprites[0].getFrame() ) * 5;
										this.rightCarrying = false;
										this.rightCreamItem.setVisible( false );
									}
								}
							}
							break;
						case 6:
							this.bubbleSprites[1].setFrame( 1 );
							if ( this.customerSprites[1].isVisible() ) {
								if ( this.leftCakeHeld.isVisible() && this.leftCarrying ) {
									if ( this.leftCakeHeld.getFrame() == this.orderCakes[1].getFrame() && this.leftCreamItem.getFrame() == this.orderItems[1].getFrame() ) {
										this.customerSprites[1].setVisible( false );
										this.startPlayer( this.doorbellPlayer );
										this.customerTimers[1] = ( this.customerPatience + this.random.nextInt( this.customerPatience ) ) / 3;
										this.leftCakeHeld.setVisible( false );
										super.score = super.score + 20 + ( 5 - this.smileSprites[1].getFrame() ) * 5;
										this.earnings = this.earnings + 20 + ( 5 - this.smileSprites[1].getFrame() ) * 5;
										this.leftCarrying = false;
										this.leftCreamItem.setVisible( false );
									}
								} else if ( this.rightCakeHeld.isVisible() && this.rightCarrying ) {
									if ( this.rightCakeHeld.getFrame() == this.orderCakes[1].getFrame() && this.rightCreamItem.getFrame() == this.orderItems[1].getFrame() ) {
										this.customerSprites[1].setVisible( false );
										this.startPlayer( this.doorbellPlayer );
										this.customerTimers[1] = ( this.customerPatience + this.random.nextInt( this.customerPatience ) ) / 3;
										this.rightCakeHeld.setVisible( false );
										super.score = super.score + 20 + ( 5 - this.smileSprites[1].getFrame() ) * 5;
										this.earnings = this.earnings + 20 + ( 5 - this.smileSprites[1].getFrame() ) * 5;
										this.rightCarrying = false;
										this.rightCreamItem.setVisible( false );
									}
								}
							}
							break;
						case 7:
							this.bubbleSprites[2].setFrame( 1 );
							if ( this.customerSprites[2].isVisible() ) {
								if ( this.leftCakeHeld.isVisible() && this.leftCarrying ) {
									if ( this.leftCakeHeld.getFrame() == this.orderCakes[2].getFrame() && this.leftCreamItem.getFrame() == this.orderItems[2].getFrame() ) {
										this.customerSprites[2].setVisible( false );
										this.startPlayer( this.doorbellPlayer );
										this.customerTimers[2] = ( this.customerPatience + this.random.nextInt( this.customerPatience ) ) / 3;
										this.leftCakeHeld.setVisible( false );
										super.score = super.score + 20 + ( 5 - this.smileSprites[2].getFrame() ) * 5;
										this.earnings = this.earnings + 20 + ( 5 - this.smileSprites[2].getFrame() ) * 5;
										this.leftCarrying = false;
										this.leftCreamItem.setVisible( false );
									}
								} else if ( this.rightCakeHeld.isVisible() && this.rightCarrying ) {
									if ( this.rightCakeHeld.getFrame() == this.orderCakes[2].getFrame() && this.rightCreamItem.getFrame() == this.orderItems[2].getFrame() ) {
										this.customerSprites[2].setVisible( false );
										this.startPlayer( this.doorbellPlayer );
										this.customerTimers[2] = ( this.customerPatience + this.random.nextInt( this.customerPatience ) ) / 3;
										this.rightCakeHeld.setVisible( false );
										super.score = super.score + 20 + ( 5 - this.smileSprites[2].getFrame() ) * 5;
										this.earnings = this.earnings + 20 + ( 5 - this.smileSprites[2].getFrame() ) * 5;
										this.rightCarrying = false;
										this.rightCreamItem.setVisible( false );
									}
								}
							}
							break;
						case 8:
							// Only the lid frame changes here; the cake is thrown away by '5' in
							// handleKey.
							this.trashSprite.setFrame( 1 );
					}
				} else {
					// While Kong walks, the ovens and trash close and every bubble returns to
					// frame 0.
					this.ovenLeft.setFrame( 0 );
					this.ovenRight.setFrame( 0 );
					this.trashSprite.setFrame( 0 );

					for ( int i = 0; i < this.customerSprites.length; ++i ) {
						this.bubbleSprites[i].setFrame( 0 );
					}
				}

				// At most one left cream animation runs per tick, checked in the order red, white,
				// yellow, brown. It plays for 50 ticks and then hides and reveals the topping on
				// the machine.
				if ( this.redActiveLeft ) {
					this.redCreamLeft.setVisible( true );
					this.redCreamLeft.nextFrame();
					++this.redTimerLeft;
					if ( this.redTimerLeft >= 50 ) {
						this.redTimerLeft = 0;
						this.redCreamLeft.setVisible( false );
						this.redActiveLeft = false;
						this.leftCreamItem.setVisible( true );
					}
				} else if ( this.whiteActiveLeft ) {
					this.whiteCreamLeft.setVisible( true );
					this.whiteCreamLeft.nextFrame();
					++this.whiteTimerLeft;
					if ( this.whiteTimerLeft >= 50 ) {
						this.whiteTimerLeft = 0;
						this.whiteCreamLeft.setVisible( false );
						this.whiteActiveLeft = false;
						this.leftCreamItem.setVisible( true );
					}
				} else if ( this.yellowActiveLeft ) {
					this.yellowCreamLeft.setVisible( true );
					this.yellowCreamLeft.nextFrame();
					++this.yellowTimerLeft;
					if ( this.yellowTimerLeft >= 50 ) {
						this.yellowTimerLeft = 0;
						this.yellowCreamLeft.setVisible( false );
						this.yellowActiveLeft = false;
						this.leftCreamItem.setVisible( true );
					}
				} else if ( this.brownActiveLeft ) {
					this.brownCreamLeft.setVisible( true );
					this.brownCreamLeft.nextFrame();
					++this.brownTimerLeft;
					if ( this.brownTimerLeft >= 50 ) {
						this.brownTimerLeft = 0;
						this.brownCreamLeft.setVisible( false );
						this.brownActiveLeft = false;
						this.leftCreamItem.setVisible( true );
					}
				}

				// The right machine follows the same 50-tick rule with its own flags and timers.
				if ( this.redActiveRight ) {
					this.redCreamRight.setVisible( true );
					this.redCreamRight.nextFrame();
					++this.redTimerRight;
					if ( this.redTimerRight >= 50 ) {
						this.redTimerRight = 0;
						this.redCreamRight.setVisible( false );
						this.redActiveRight = false;
						this.rightCreamItem.setVisible( true );
					}
				} else if ( this.whiteActiveRight ) {
					this.whiteCreamRight.setVisible( true );
					this.whiteCreamRight.nextFrame();
					++this.whiteTimerRight;
					if ( this.whiteTimerRight >= 50 ) {
						this.whiteTimerRight = 0;
						this.whiteCreamRight.setVisible( false );
						this.whiteActiveRight = false;
						this.rightCreamItem.setVisible( true );
					}
				} else if ( this.yellowActiveRight ) {
					this.yellowCreamRight.setVisible( true );
					this.yellowCreamRight.nextFrame();
					++this.yellowTimerRight;
					if ( this.yellowTimerRight >= 50 ) {
						this.yellowTimerRight = 0;
						this.yellowCreamRight.setVisible( false );
						this.yellowActiveRight = false;
						this.rightCreamItem.setVisible( true );
					}
				} else if ( this.brownActiveRight ) {
					this.brownCreamRight.setVisible( true );
					this.brownCreamRight.nextFrame();
					++this.brownTimerRight;
					if ( this.brownTimerRight >= 50 ) {
						this.brownTimerRight = 0;
						this.brownCreamRight.setVisible( false );
						this.brownActiveRight = false;
						this.rightCreamItem.setVisible( true );
					}
				}

				// Progress rises by one each time the tick count reaches a multiple of 3, so the
				// 20 steps take about 60 ticks. At 20 the baked cake appears at the oven and
				// baking stops.
				if ( this.leftBaking ) {
					++this.leftBakeTicks;
					if ( this.leftBakeTicks % 3 == 0 ) {
						++this.leftProgress;
						if ( this.leftProgress >= 20 ) {
							this.leftProgress = 20;
							this.leftBaking = false;
							this.leftCake.setVisible( true );
						}
					}
				}

				if ( this.rightBaking ) {
					++this.rightBakeTicks;
					if ( this.rightBakeTicks % 3 == 0 ) {
						++this.rightProgress;
						if ( this.rightProgress >= 20 ) {
							this.rightProgress = 20;
							this.rightBaking = false;
							this.rightCake.setVisible( true );
						}
					}
				}

				// Kong moves first, so the held cakes and carried toppings below are placed at his
				// new position; both held cakes are moved, but only a visible one is drawn.
				this.kongSprite.move( this.velX, this.velY );
				this.leftCakeHeld.setPosition( this.kongSprite.getX() + 15, this.kongSprite.getY() );
				this.rightCakeHeld.setPosition( this.kongSprite.getX() + 15, this.kongSprite.getY() );
				// A topping that is not carried snaps back to its machine spot every tick, which
				// is where the next creaming reveals it.
				if ( this.leftCarrying ) {
					this.leftCreamItem.setPosition( this.kongSprite.getX() + 15, this.kongSprite.getY() );
				} else if ( !this.leftCarrying ) {
					this.leftCreamItem.setPosition( this.baseX + 89, this.baseY + 158 );
				}

				if ( this.rightCarrying ) {
					this.rightCreamItem.setPosition( this.kongSprite.getX() + 15, this.kongSprite.getY() );
				} else if ( !this.rightCarrying ) {
					this.rightCreamItem.setPosition( this.baseX + 128, this.baseY + 158 );
				}

				// A shown customer grows impatient each time their timer runs out but never
				// leaves, so only the reward drops; at patience 300, mood 4 comes after at least
				// 1200 ticks.
				for ( int i = 0; i < this.customerSprites.length; ++i ) {
					if ( this.customerSprites[i].isVisible() ) {
						--this.customerTimers[i];
						if ( this.customerTimers[i] <= 0 ) {
							this.customerTimers[i] = this.customerPatience + this.random.nextInt( this.customerPatience );
							++this.customerMoods[i];
							if ( this.customerMoods[i] >= 4 ) {
								this.customerMoods[i] = 4;
							}

							this.smileSprites[i].setFrame( this.customerMoods[i] );
							this.startPlayer( this.popPlayer );
							// The look toggles between frames 0 and 1 at each mood step.
							if ( this.customerSprites[i].getFrame() == 0 ) {
								this.customerSprites[i].setFrame( 1 );
							} else if ( this.customerSprites[i].getFrame() == 1 ) {
								this.customerSprites[i].setFrame( 0 );
							}
						}
					} else if ( !this.customerSprites[i].isVisible() ) {
						// A hidden slot clears its mood and hides its smile, bubble and order
						// every tick while it counts down to the next arrival.
						this.customerMoods[i] = 0;
						this.smileSprites[i].setFrame( 0 );
						this.smileSprites[i].setVisible( false );
						this.bubbleSprites[i].setVisible( false );
						this.orderCakes[i].setVisible( false );
						this.orderItems[i].setVisible( false );
						--this.customerTimers[i];
						// A new arrival draws a fresh wait, order type, topping colour and look,
						// then shows the whole slot.
						if ( this.customerTimers[i] <= 0 ) {
							this.customerTimers[i] = this.customerPatience + this.random.nextInt( this.customerPatience );
							this.orderTypes[i] = this.random.nextInt( 3 );
							this.orderCakes[i].setFrame( this.orderTypes[i] );
							switch ( this.orderTypes[i] ) {
								case 0:
									this.orderItems[i].setImage( this.boxImage, 20, 20 );
									break;
								case 1:
									this.orderItems[i].setImage( this.bulletImage, 20, 20 );
									break;
								case 2:
									this.orderItems[i].setImage( this.starImage, 20, 20 );
							}

							this.orderItems[i].setFrame( this.random.nextInt( 4 ) );
							this.customerSprites[i].setImage( this.customerImages[this.random.nextInt( 6 )], 20, 20 );
							this.customerSprites[i].setVisible( true );
							this.smileSprites[i].setVisible( true );
							this.bubbleSprites[i].setVisible( true );
							this.orderCakes[i].setVisible( true );
							this.orderItems[i].setVisible( true );
						}
					}
				}

				// One time unit passes every 60 ticks. When timeLeft reaches 0 with earnings below
				// the goal, the losing music starts and stage 13 is set, once only.
				++this.tickCount;
				if ( this.tickCount % 60 == 0 ) {
					--this.timeLeft;
					if ( this.timeLeft <= 0 ) {
						this.timeLeft = 0;
						if ( this.earnings < 300 + this.levelsCompleted * 50 && this.stage != 13 ) {
							this.startPlayer( this.loseMusicPlayer );
							this.stage = 13;
						}
					}
				}

				// Reaching the goal with time left wins at once from any stage, and the music
				// starts only once. Example on the first level: seven quick serves at 45 each give
				// 315, which meets the goal of 300.
				if ( this.timeLeft > 0 && this.earnings >= 300 + this.levelsCompleted * 50 && this.stage != 14 ) {
					this.startPlayer( this.winMusicPlayer );
					this.stage = 14;
				}
				break;
			default:
				return;
		}
	}

	public final void renderScene( Graphics graphics ) {
		// Each state draws the background first. Play draws later sprites over earlier ones, so
		// the creams and toppings cover the cakes and the cream machines go on top of the creams.
		switch ( this.getState() ) {
			case 0:
				this.drawBackground( graphics );
				this.drawMenu( graphics, true );
				return;
			case 1:
				this.drawBackground( graphics );
				this.kitchenSprite.paint( graphics );
				this.ovenLeft.paint( graphics );
				this.ovenRight.paint( graphics );
				this.panLeft.paint( graphics );
				graphics.setColor( 250, 200, 0 );
				// The fill grows upward from a bottom row at y+18: at progress 5 it covers rows
				// y+14 to y+18, and at 20 it covers y-1 to y+18.
				graphics.fillRect( this.progressLeft.getX(), this.progressLeft.getY() + 19 - this.leftProgress, this.progressLeft.getWidth(), this.leftProgress );
				this.panRight.paint( graphics );
				graphics.setColor( 250, 200, 0 );
				graphics.fillRect( this.progressRight.getX(), this.progressRight.getY() + 19 - this.rightProgress, this.progressRight.getWidth(), this.rightProgress );
				this.leftCake.paint( graphics );
				this.rightCake.paint( graphics );
				this.progressLeft.paint( graphics );
				this.progressRight.paint( graphics );
				this.leftCakeHeld.paint( graphics );
				this.rightCakeHeld.paint( graphics );
				this.kongSprite.paint( graphics );
				this.trashSprite.paint( graphics );
				this.tableSprite.paint( graphics );
				this.creamerLeft.paint( graphics );
				this.creamerRight.paint( graphics );
				this.leftCreamCake.paint( graphics );
				this.rightCreamCake.paint( graphics );
				this.leftCreamItem.paint( graphics );
				this.rightCreamItem.paint( graphics );
				this.redCreamLeft.paint( graphics );
				this.redCreamRight.paint( graphics );
				this.whiteCreamLeft.paint( graphics );
				this.whiteCreamRight.paint( graphics );
				this.yellowCreamLeft.paint( graphics );
				this.yellowCreamRight.paint( graphics );
				this.brownCreamLeft.paint( graphics );
				this.brownCreamRight.paint( graphics );
				this.creamMachineLeft.paint( graphics );
				this.creamMachineRight.paint( graphics );

				for ( int i = 0; i < this.customerSprites.length; ++i ) {
					this.customerSprites[i].paint( graphics );
					this.smileSprites[i].paint( graphics );
					this.bubbleSprites[i].paint( graphics );
					this.orderCakes[i].paint( graphics );
					this.orderItems[i].paint( graphics );
				}

				// Stages 13 and 14 draw the banner and then fall through, so the score, timer,
				// goal of 300 + 50 per completed level, and earnings are drawn over it on every
				// play frame.
				switch ( this.stage ) {
					case 13:
					case 14:
						this.goalSprite.paint( graphics );
					default:
						graphics.setColor( 0xFFFFFF );
						graphics.drawString( "Timer :", this.baseX + 125, this.baseY + 183, Graphics.TOP | Graphics.LEFT );
						graphics.drawString( "Score :", this.baseX + 20, this.baseY + 183, Graphics.TOP | Graphics.LEFT );
						graphics.drawString( "Goal  :", this.baseX + 20, this.baseY + 12, Graphics.TOP | Graphics.LEFT );
						graphics.drawString( "Earnings :", this.baseX + 100, this.baseY + 12, Graphics.TOP | Graphics.LEFT );
						this.drawNumber( graphics, super.score, this.baseX + 60, this.baseY + 184 );
						this.drawNumber( graphics, this.timeLeft, this.baseX + 160, this.baseY + 184 );
						this.drawNumber( graphics, 300 + this.levelsCompleted * 50, this.baseX + 60, this.baseY + 11 );
						this.drawNumber( graphics, this.earnings, this.baseX + 160, this.baseY + 11 );
				}
				break;
			case 2:
				this.drawBackground( graphics );
				this.drawHighScores( graphics, true );
				return;
			case 3:
				this.drawBackground( graphics );
				this.drawHelp( graphics, true );
				return;
			case 4:
				this.drawBackground( graphics );
				this.drawSettings( graphics, true );
				return;
			case 5:
				this.drawBackground( graphics );
				this.drawAbout( graphics, true );
				return;
			case 6:
				this.drawBackground( graphics );
				this.drawConfirmDialog( graphics, true );
				return;
			case 7:
				this.drawBackground( graphics );
				this.drawMessage( graphics, "PAUSED", true );
				return;
			case 8:
				this.drawBackground( graphics );
				this.drawMessage( graphics, "GAME OVER", true );
				return;
			case 9:
				this.drawBackground( graphics );
				this.drawNameEntry( graphics, true );
				return;
			case 10:
				this.drawBackground( graphics );
				this.drawGameComplete( graphics, true );
		}
	}
}
