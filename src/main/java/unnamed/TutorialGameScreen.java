package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Plays the block-breaking game. When settings.showTutorial is set it also runs the scripted
 * tutorial in script, with a camera-driven tutor bot and dialogue boxes. Times are 16.16 fixed
 * point, so 1 << 16 is one second of dt.
 */
public class TutorialGameScreen extends BaseScreen
{
	private Sprite blocks;

	private Image starLayer1;
	private Image starLayer2;
	private int starOffset1 = 0;
	private int starOffset2 = 0;

	private Bouncer board;

	private int bgColor;
	private int scrollPhase = 0;

	private Image scoreBar;

	private TimeDisplay numberFont;

	private BitmapFont bodyFont = null;

	private boolean paused = false;
	private Image dialogueImage;
	private Image pauseBuffer;
	private Image previewBuffer;
	private int dialogWidth;
	private int dialogHeight;
	private int currentStage;
	private boolean showingDialog = false;

	private int cameraFromX = 0;
	private int cameraFromY = 0;
	private int cameraToX = 0;
	private int cameraToY = 0;
	private int cameraX = 0;
	private int cameraY = 0;
	private int moveProgress = 0;
	private int scriptPc;
	private int resumePc;
	private int resumeStage;

	private Sprite arrowSprite;

	private boolean gameOver = false;
	private String popupText = null;
	private int popupTimer;

	// -- States
	
	private final int kindNone = 0;
	private final int kindNormal = 1;
	private final int kindTime = 2;
	private final int kindBigTime = 3;
	private final int kind4 = 4;
	private final int tier0 = 0;
	private final int tier1 = 1;
	private final int tier2 = 2;
	private final int tier3 = 3;

	// Board state
	private int[][] blockGrid; // 0 - nothing, 1 - normal, 2 - time bonus, 3 - big time bonus
	private Animation[] rowAnimators;
	private int comboMultiplier = 1;
	private int rowSlide = 0;

	// Game state
	private int score = 0;
	private int linesCleared = 0;
	private int timeRemaining;
	private int elapsedTime = 0;

	// Floating text effect
	private int floatTextX;
	private int floatTextY;
	private int floatTextTimer = 0;
	private String floatText = "";

	// -- Script

	// -- Commands
	private final int op0 = 0;
	private final int op1 = 1; // retarget camera to current block
	private final int op2 = 2; // retarget camera to its home position
	private final int op3 = 3; // wait for camera move, continue if operation complete
	private final int op4 = 4; // show dialogue, continue immediately
	private final int op5 = 5; // wait for action key press, hide dialogue
	private final int op6 = 6; // wait for action key release
	private final int op7 = 7; // wait for key press
	private final int op8 = 8; // wait for key release
	private final int op9 = 9; // wait for landing, continue immediately
	private final int op10 = 10; // delay time
	private final int op11 = 11; // reset timer
	private final int op12 = 12; // segment switch
	private final int op13 = 13; // dialogue switch
	private final int op14 = 14; // player controls on, continue immediately
	private final int op15 = 15; // player controls off, continue immediately
	private final int op16 = 16; // jump
	private final int op17 = 17; // jump if anything was scored
	private final int op18 = 18; // wait for three cleared rows
	private final int op19 = 19; // refill the top row with a time block
	private final int op20 = 20; // wait for bonus text
	private final int op21 = 21; // restore the tutorial time limit
	private final int op22 = 22; // resume the interrupted script
	private final int opStop = 999;
	/**
	 * Each entry is an opcode, plus an argument for op10, op12, op16 and op17. scriptPc indexes
	 * this table, so the targets of op16 and op17, the 64 used for the low-time branch and
	 * resumePc all depend on these positions.
	 */
	private final int[][] script = 
	{
		{op1, },    // 0
		{op3, },
		{op4, },
		{op5, },
		{op13, },
		{op1, },    // 5
		{op3, },
		{op4, },
		{op5, },
		{op13, },
		{op1, },    // 10
		{op3, },
		{op4, },
		{op5, },
		{op6, },
		{op14, },   // 15
		{op2, },
		{op7, },
		{op8, },
		{op11, },
		{op10, 32768}, // 20
		{op9, },
		{op15, },
		{op17, 26},
		{op12, 3},
		{op16, 10}, // 25
		{op12, 4},
		{op1, },
		{op3, },
		{op4, },
		{op5, },    // 30
		{op6, },
		{op14, },
		{op2, },
		{op18, },
		{op9, },    // 35
		{op15, },
		{op13, },
		{op1, },
		{op19, },
		{op4, },    // 40
		{op5, },
		{op6, },
		{op2, },
		{op14, },
		{op20, },   // 45
		{op9, },
		{op13, },
		{op1, },
		{op4, },
		{op5, },    // 50
		{op13, },
		{op1, },
		{op4, },
		{op5, },
		{op13, },   // 55
		{op1, },
		{op4, },
		{op5, },
		{op13, },
		{op1, },    // 60
		{op4, },
		{op5, },
		{opStop, },
		{op12, 10 }, // 64 entered when time runs low
		{op1, },    // 65
		{op4, },
		{op5, },
		{op21, },
		{op2, },
		{op22, },   // 70
	};

	public TutorialGameScreen(GameCanvas canvas)
	{
		// Set references
		super.canvas = canvas;
	}

	public void init()
	{
		super.init();
		
		// Progress is 16.16; 0x10001 at the end is just past 1.0, which marks loading as complete.
		super.loadProgress = 0x8000;

		// 299 << 16 is 299 seconds in the tutorial; 60 << 16 is 60 seconds in a normal game.
		if (settings.showTutorial)
		  timeRemaining = 299 << 16;    
		else
		  timeRemaining = 60 << 16;    
		bgColor = GameConfig.backgroundColors[0];

		Image pauseBg = null;
		Sprite springSprite = null;
		try
		{
			// Load resources
			starLayer1 = Image.createImage("/stars1.png");
			starLayer2 = Image.createImage("/stars2.png");
			scoreBar = Image.createImage("/scorebar.png");
			
			super.loadProgress = 0x8400;
			pauseBg = Image.createImage("/pausebg.png");
			dialogueImage = Image.createImage("/dialogue.png");
			pauseBuffer = Image.createImage(100, 50);
			previewBuffer = Image.createImage(114, 86);
      
			super.loadProgress = 0x8800;
			blocks = new Sprite(Image.createImage("/blocks.png"), 16);
			numberFont = new TimeDisplay(Image.createImage("/numbers.png"), 3);

			super.loadProgress = 0x8C00;
			springSprite = new Sprite(Image.createImage("/spring.png"), 12);
			arrowSprite = new Sprite(Image.createImage("/arrows.png"), 11);
			
			super.loadProgress = 0x9000;
		}
		catch (Exception e)
		{
		}

		try
		{
			// The font is loaded in its own try, so a missing image above does not keep it from
			// loading.
			bodyFont = new BitmapFont("/body.png", "/body.chw");
		}
		catch (Exception e)
		{
		}

		bodyFont.letterSpacing = -1;
		bodyFont.spaceWidth = 2;

		super.loadProgress = 0xA000;
		board = new Bouncer(super.keys, springSprite, arrowSprite);

		blockGrid = new int[3][];
		rowAnimators = new Animation[3];

		super.loadProgress = 0xB000;

		// Three rows of eight columns; row 0 is the top row and row 2 the bottom.
		for (int i = 0; i < 3; i++)
		{
			blockGrid[i] = new int[8];
			fillRow(i);

			rowAnimators[i] = new Animation();
			rowAnimators[i].configure(1, 2, 0x18000 * (3 - i), 2);
		}
		
		super.loadProgress = 0xC000;
		super.currentMenu = new Menu("", 2);
		
		if (settings.showTutorial)
		{
      super.currentMenu.addItem(new MenuItem("RESUME", 201));
      super.currentMenu.addItem(new MenuItem("SKIP", 204));
      super.currentMenu.addItem(new MenuItem("QUIT", 203));
		}
		else 
		{
			Menu escapeMenu = new Menu("QUIT", 2);
			escapeMenu.addItem(new MenuItem("SAVE GAME", 202));
			escapeMenu.addItem(new MenuItem("DON'T SAVE", 203));
			escapeMenu.addItem(new MenuItem("BACK", -100));
			
			super.currentMenu.addItem(new MenuItem("RESUME", 201));
			super.currentMenu.addItem(super.optionsMenu);
			super.currentMenu.addItem(escapeMenu);
		}

		super.loadProgress = 0xD000;

		// Draw the pause box background
		DialogBox.insetLeft = 5;
		DialogBox.insetTop = 10;
		DialogBox.insetRight = 5;
		DialogBox.insetBottom = 5;
		DialogBox.lineGap = 10;
		DialogBox.tileSize = 5;
		DialogBox dialog = new DialogBox(pauseBg, 100, 50);
		dialog.draw(pauseBuffer.getGraphics(), 0, 0, Graphics.TOP | Graphics.HCENTER);

		// DialogBox insets are static. They are set for the pause box only long enough to draw it
		// into pauseBuffer, then reset for the dialogues built later in drawDialogPreview.
		DialogBox.insetLeft = 7;
		DialogBox.insetTop = 10;
		DialogBox.insetRight = 7;
		DialogBox.insetBottom = 7;
		DialogBox.lineGap = 4;
		DialogBox.tileSize = 7;

		super.loadProgress = 0xE000;
		// Initialise state
		if (settings.showTutorial)
		{
		  // Start script
		  currentStage = 0;
      scriptPc = 0;

      board.deactivate();
      
			cameraX = GameConfig.botHome.x;
			cameraY = GameConfig.botHome.y;  
		}
		else 
		{
			// Show the current highscore
			popupText = TextFormat.format("Current high-score is ~{HighScore}", "~{HighScore}", "" + settings.highScore);
			popupTimer = 128 << 16;
		}

		super.loadProgress = 0xF000;

		// If loading, parse the savestate
		if (Settings.resumeGame)
		{
			// Runs after the tutorial or popup setup, so a restored game starts paused with the
			// saved board.
			loadState();

			// Start paused
			paused = true;
			super.menuImage = super.selectImage;
			board.deactivate();
		}
		
		super.loadProgress = 0x10001;
	}

	/**
	 * Renders the current stage's message into previewBuffer once, so draw() only has to blit it.
	 */
	private void drawDialogPreview()
	{
		int ox = 0;
		int oy = 0;
		int width = GameConfig.dialogBoxes[currentStage][2];
		int height = GameConfig.dialogBoxes[currentStage][3];
		int placement = GameConfig.dialogBoxes[currentStage][4];
		DialogBox dialog = new DialogBox(dialogueImage, GameConfig.tutorialMessages[currentStage], bodyFont, width, height, -1);
		dialogWidth = dialog.width;
		dialogHeight = dialog.height;
		// Shifts the origin by half or all of the box size, so a centre- or far-edge anchor in
		// placement still lands the box inside the buffer.
		if ((placement & 2) != 0)		
			ox += dialogWidth >> 1;
		else if ((placement & 4) != 0)
			ox += dialogWidth;
		if ((placement & 0x20) != 0)		
			oy += dialogHeight >> 1;
		else if ((placement & 0x40) != 0)
			oy += dialogHeight;					

		dialog.draw(previewBuffer.getGraphics(), ox, oy, placement);
	}
	
	/**
	 * In tutorial mode a negative row means row 0 with one time block at column 4, for op19. A
	 * normal row is all basic blocks.
	 */
	private void fillRow(int row)
	{
		if (settings.showTutorial)
		{
			// Fill a full row with blocks
			boolean rightLayout = false;
			if (row < 0)
			{
				row = 0;
				rightLayout = true;
			}
			for (int j = 0; j < 8; j++)
				blockGrid[row][j] = kindNormal;
			
			if (rightLayout)
				blockGrid[row][4] = kindTime;
	
			return;
		}	
				
		// Fill a full row with blocks
		if (linesCleared % 50 == 0 && linesCleared > 0)
		{
			// Bonus row of big time blocks
			for (int j = 0; j < 8; j++)
			{
			  // Every 50th cleared line brings a whole row of big time blocks.
			  blockGrid[row][j] = kindBigTime;
			  
			  // (300 * (rand & 0xffff)) >> 16 is uniform over 0..299. After 720 seconds (47185920
			  // = 720 << 16) each big block becomes a normal one with chance (seconds past 720) /
			  // 300, so every block is normal from 1020 seconds on.
			  if (elapsedTime > 47185920 && 300 * (GameCanvas.random.nextInt() & 0xffff) >> 16 < (elapsedTime - 47185920) >> 16)
			    blockGrid[row][j] = kindNormal;
			}
		}
		else
		{		
		  // Start with all basic blocks
		  for (int j = 0; j < 8; j++)
		    blockGrid[row][j] = kindNormal;

		  // Add a bonus block?
		  int bonusColumn = (8 * (GameCanvas.random.nextInt() & 0xffff)) >> 16;
		  int bonusTypeCheck = (10 * (GameCanvas.random.nextInt() & 0xffff)) >> 16;
		  int bonusType = kindTime;
		  if (bonusTypeCheck == 0)
			  bonusType = kindBigTime;
		  // Same scaling as the column pick: 0..99 here, 0..7 for the column, and 0..9 for the
		  // type, so a big time block has a 1 in 10 chance. The thresholds below are 60, 120, 180
		  // and 600 seconds, and the chance of a bonus falls from always to 65, 35, 25 and then 10
		  // percent.
		  int bonusCheck = (100 * (GameCanvas.random.nextInt() & 0xffff)) >> 16;

		  if (elapsedTime < 3932160)
			  blockGrid[row][bonusColumn] = bonusType;
		  else if (elapsedTime < 7864320)
		  {
		  	 if (bonusCheck < 65)
		  		 blockGrid[row][bonusColumn] = bonusType;
		  }
		  else if (elapsedTime < 11796480)
		  {
		  	 if (bonusCheck < 35)
		  		 blockGrid[row][bonusColumn] = bonusType;
		  }
		  else if (elapsedTime < 39321600)
		  {
		  	 if (bonusCheck < 25)
		  		 blockGrid[row][bonusColumn] = bonusType;
		  }
		  else
		  {
		    if (bonusCheck < 10)
			  blockGrid[row][bonusColumn] = bonusType;
		  }
		}
	}

	// Called when this screen is requested to be destroyed
	public void release()
	{
		// Clearing the flag means the next init of this screen does not run the tutorial script.
		// The high score only ever rises.
		settings.showTutorial = false;
		if (score > settings.highScore)
			settings.highScore = score;
		super.release();
	}

	/**
	 * Returns 1 to leave the screen and -1 to stay.
	 */
	public int update(int dt)
	{
		
    step(dt);
    
		if (!paused && settings.showTutorial)
    {
      // Runs at most one opcode per frame. Wait opcodes leave scriptPc unchanged until their
      // condition holds.
      switch (script[scriptPc][0])
      {
        // Retarget the camera to the stage's block
        case op1:
          moveProgress = 0;
          cameraFromX = cameraX;
          cameraFromY = cameraY;
          cameraToX = GameConfig.botPositions[currentStage].x;
          cameraToY = GameConfig.botPositions[currentStage].y;
          scriptPc++;          
          break;
        case op2:
          moveProgress = 0;
          cameraFromX = cameraX;
          cameraFromY = cameraY;
          cameraToX = GameConfig.botHome.x;
          cameraToY = GameConfig.botHome.y;
          scriptPc++;          
          break;
        // Wait for camera to arrive, continue script
        case op3:
          // Exact equality works because the camera step below clamps the progress to 1 << 16.
          if (moveProgress == (1 << 16))
            scriptPc++;
          break;
        // Show the dialogue, stay stopped until dismissed
        case op4:
          // Repaint the selection
          drawDialogPreview();        
          showingDialog = true;        
      
          // Disable Bouncer controls
          board.deactivate();
          scriptPc++;
          break;
        // Wait for proceed
        case op5:
          if (super.keys.isPressed(16384))
          {
            // Hide dialog
            showingDialog = false;
            scriptPc++;
          }
          break;
        // Wait for continue key to go up again
        case op6:
          if (super.keys.isReleased(16384))
            scriptPc++;
          break;
        // Wait for any key, continue script after keypress
        case op7:
          // 131071 masks the low 17 key bits, so any of those keys counts.
          if (super.keys.isPressed(131071))
            scriptPc++;
          break;
        // Wait for the keys to be released
        case op8:
          if (super.keys.isReleased(131071))
            scriptPc++;
          break;
        // Wait for Bouncer to hit ground
        case op9:
          if (board.isGrounded())
            scriptPc++;
          break;
        // Delay n (16.16 seconds)
        case op10:
          // Compared with canvas.elapsed, which op11 resets to zero.
          if (super.canvas.elapsed > script[scriptPc][1])
            scriptPc++;
          break;
        case op11:
          super.canvas.elapsed = 0;
          scriptPc++;          
          break;
          // Goto state
        case op12:
          currentStage = script[scriptPc][1];
          scriptPc++;
          break;
        // Goto next dialogue
        case op13:
          currentStage++;
          scriptPc++;
          break;
        // Enable Bouncer controls
        case op14:
          board.activate();
          scriptPc++;
          break;
        // Disable Bouncer controls
        case op15:
          board.deactivate();
          scriptPc++;
          break;
        // Loop (to the specified state)
        case op16:
          scriptPc = script[scriptPc][1];
          break;
        // Conditional loop
				case op17:
					// Score above zero goes on to index 26. Otherwise index 24 resets the stage to
					// 3 and index 25 loops back to 10, which repeats the explanation.
					if (this.score > 0)
					  scriptPc = script[scriptPc][1];
					else
					  scriptPc++;
					break;
				// Wait for three rows to be cleared
      	case op18:
      		// The count is since the screen started, not since this opcode.
      		if (linesCleared >= 3)
      		  scriptPc++;
      	break;
      	// Refill the top row with a time block
				case op19:      		
      		fillRow(-1);
      		scriptPc++;
      	break;
      	// Wait for the bonus text to appear
				case op20:      		
      		// Only hitting a time block starts floatTextTimer, so this waits for one to be hit.
      		if (floatTextTimer > 0)
      		  scriptPc++;
      	break;
      	// Restore the timer to 299 seconds
				case op21:      		
					timeRemaining = 299 << 16;     		
      		scriptPc++;
      	break;     
      	// Resume at the last known state
        case op22:
          // This does not advance scriptPc past 70; it jumps back to where the low-time branch
          // interrupted.
          scriptPc = resumePc;
          currentStage = resumeStage;
          board.activate();
          break;
        // scriptPc stays here, so requestSwitch is called again every frame until the screen
        // changes.
        case opStop:
        	// Stop and allow player to continue
        	super.canvas.requestSwitch();
        	break;
          
        default:
        	// An unknown opcode is logged and skipped, so the script never stalls on it.
        	System.out.println("Error@" + scriptPc + ", Tutorial command: " + script[scriptPc][0]);
        	scriptPc++;
          break;
      }

		  // Jump to the closing script when time runs low
	    if (timeRemaining < 327680 && scriptPc < 64)
	    {
	    	// Hold the timer until the dialogue and camera are done
	    	if (showingDialog || moveProgress != (1 << 16))
	    		timeRemaining = 327680 - 1;
	    	else
	      {
		      // When time drops below 5 seconds (327680), the script is diverted to index 64. It
		      // first holds the timer just under 5 seconds while a dialogue is up or the camera is
		      // moving, so the branch never cuts into either. The check on scriptPc < 64 keeps the
		      // branch from re-entering itself.
		      resumePc = scriptPc;
		      resumeStage = currentStage;
		      scriptPc = 64;
	      }
	    }
	    
	    // Camera logic
    	if (moveProgress < (1 << 16))
    	{
    		// (dt >> 8) * (speed >> 8) is a 16.16 multiply that avoids overflow. Speed falls from
    		// 1.0 to 0x5000 (0.3125) as progress rises, so the camera eases out near its target.
    		moveProgress += (dt >> 8) * (MathUtil.lerp(1 << 16, 0x5000, moveProgress) >> 8);
    		if (moveProgress > (1 << 16))
    		{
    			moveProgress = (1 << 16);
    			cameraX = cameraToX;
    			cameraY = cameraToY;
    			cameraFromX = cameraToX;
    			cameraFromY = cameraToY;
    		}
    		else
    		{
    			cameraX = MathUtil.lerp(cameraFromX, cameraToX, moveProgress);
    			cameraY = MathUtil.lerp(cameraFromY, cameraToY, moveProgress);
    		}
    	}
    }

		// Animated background
	  int scrollDelta;
	  if (timeRemaining <= 0)
	  	scrollDelta = dt >> 2;
	  else if (paused || showingDialog)
	  	scrollDelta = dt >> 1;
	  else
	  	scrollDelta = dt;
	  scrollPhase += scrollDelta >> 8;
  	if (scrollPhase >= (1 << 16))
  		scrollPhase -= (1 << 16); 
		// The phase maps to a 16.16 position across all colours. The integer part picks the colour
		// and the fraction blends toward the next one, wrapping to index 0 after the last.
		int scroll = MathUtil.lerp(0, GameConfig.backgroundColors.length << 16, scrollPhase);
    int scrollFactor = scroll & ((1 << 16) - 1);
    int scrollPos = scroll >> 16;
  	int colorFrom = GameConfig.backgroundColors[scrollPos];
  	int colorTo = GameConfig.backgroundColors[(scrollPos + 1) % GameConfig.backgroundColors.length];
  	int red = MathUtil.lerp((colorFrom & 0xff0000) >> 16, (colorTo & 0xff0000) >> 16, scrollFactor);
  	int green = MathUtil.lerp((colorFrom & 0xff00) >> 8, (colorTo & 0xff00) >> 8, scrollFactor);
  	int blue = MathUtil.lerp((colorFrom & 0xff), (colorTo & 0xff), scrollFactor);
  	bgColor = 0xff000000 | (red << 16) | (green << 8) | blue;

		// Parallax background
		if ((starOffset1 += 20 * scrollDelta) >= 18 << 16)
		{
			// Offsets wrap at the star tile heights, 18 and 32 pixels, so the tile loops in draw()
			// always cover the top edge.
			starOffset1 -= 18 << 16;
		}
		if ((starOffset2 += 35 * scrollDelta) >= 32 << 16)
		{
			starOffset2 -= 32 << 16;
		}

		// Pause menu input
		if (paused)
		{
			// 201 resumes, 203 quits, 204 skips the tutorial and 202 saves and then quits. Other
			// results go to handleMenuResult.
			int menuResult = super.currentMenu.handleInput(super.keys, dt);
			switch (menuResult)
			{
				case 201:
					paused = false;
					super.menuImage = null;
					board.activate();
					break;
				case 203:
					return 1;
				case 204:
					// Skip the tutorial
	        super.canvas.requestSwitch();
					break;
				case 202:				
					saveState();					
					return 1;
				default:
				  handleMenuResult(menuResult);
					break;
			}
			return -1;
		}

		// Pause key
		if (super.keys.isPressed(393216) && !gameOver)
		{
			paused = true;
			super.menuImage = super.selectImage;
			board.deactivate();
			return -1;
		}
		
		// While a dialogue shows, the board, timer and rows are frozen; only the script and the
		// background above keep running.
		if (showingDialog)
			return -1;

		// Animate the rows
		for (int i = 0; i < 3; i++)
			rowAnimators[i].advance(dt);

		// Bouncer logic
		board.update(dt);

		// Time logic
		if (popupText != null)
		  if ((popupTimer -= dt * 100) < -((63 + bodyFont.textWidth(popupText)) << 16))
		    popupText = null;
		// The value before the decrement lets each warning fire only on the frame that crosses 20
		// or 10 seconds.
		int timeCheck = timeRemaining;
		timeRemaining -= dt;
		if (settings.hints != 0)
		{
		  if (timeRemaining >> 16 <= 10 && timeCheck >> 16 > 10)
		  {
			  popupText = "Hurry up, get a time block quick!";
			  popupTimer = 128 << 16;
		  }
		  else if (timeRemaining >> 16 <= 20 && timeCheck >> 16 > 20)
		  {
			  popupText = "20 seconds left!";
			  popupTimer = 128 << 16;
		  }
		}
		// The timer clamps at 0. The game ends only once the board is grounded, so a bounce in the
		// air finishes first.
		if (timeRemaining < 0)
		{
			timeRemaining = 0;
			// End only once the Bouncer has landed
			if (board.isGrounded() && board.active)
			{
				elapsedTime = 0;
				board.deactivate();
				// We reset the elapsed time and show game over
				gameOver = true;
			}

			// Count down once the Bouncer is inactive
			if (!board.active)
			{
				// Cycle 1 - wait for selection to show
				if (elapsedTime < 262144)
				{
					// elapsedTime is reused after game over. It waits 4 seconds (262144) before
					// showing the result, accepts an exit key after that, and exits by itself at
					// 34 seconds (2228224).
					elapsedTime += dt;
					// Present the game over menu on cycle 1
					if (elapsedTime >= 262144)
					{
						// A finished game must not be resumed from its save.
						if (Settings.resumeGame)
							settings.savedGame = null;
						super.menuImage = super.doneImage;
					}
				} // Cycle 3 - auto exit
				else if (elapsedTime >= 2228224)
				{
					return 1;
				} // Selection shown, delay to get exit
				else
				{
					elapsedTime += dt;

					//  Got an enter keypress? Escape
					if (super.keys.isPressed(393232))
					{
						return 1;
					}
				}
			}
		}
		else
		{
			elapsedTime += dt;
		}

		// Row slide offset
		if (rowSlide > 0)
		{
			// Decays at twice the rate of dt, so the 1 << 16 added per cleared row is gone after
			// dt totals 1 << 15.
			rowSlide -= dt << 1;
			if (rowSlide < 0)
				rowSlide = 0;
		}

		// Bouncer collision only while near top row
		if (board.active && board.body.y >> 16 <= 32)
		{
			// The board is 12 pixels wide and board.height pixels tall. Blocks are 16 by 8, so it
			// can overlap at most two columns.
			int boardLeft = (board.body.x >> 16) - 6;
			int boardTop = (board.body.y >> 16) - (board.height >> 1);

			int columnFirst = boardLeft / 16;
			int columnLast = (boardLeft + 12 - 1) / 16;
			for (int row = 0; row < 3; row++)
				for (int column = columnFirst; column <= columnLast; column++)
				{
					int value = blockGrid[row][column];
					if (value != kindNone)
					{
						int blockLeft = column * 16;
						int blockTop = row * 8 - ((rowSlide * 8) >> 16);
						if (blockLeft >= (boardLeft + 12) || boardLeft >= (blockLeft + 16)
                || blockTop >= (boardTop + board.height) || boardTop >= (blockTop + 8))
							continue;

						// Scores as comboMultiplier * (3 - row): the top row is worth 3 per hit
						// and the bottom 1. Each hit before landing raises the multiplier.
						int scoreCheck = score;
						// Score affected by combos
						score += comboMultiplier * (3 - row);
						if (settings.hints != 0)
						{
						  // Check for highscore milestones
						  if (score < settings.highScore)
						  {
							  if (score >= settings.highScore - 1000 && scoreCheck < settings.highScore - 1000)
							  {
								  popupText = "1000 more points to beat the highscore";
								  popupTimer = 128 << 16;
							  }
						  }
						  else
						  {
						  	if (scoreCheck < settings.highScore)
						  	{
							  	popupText = "Well done you just beat the highscore.";
							  	popupTimer = 128 << 16;						  		
						  	}
						  	else if (score >= settings.highScore + 5000 && scoreCheck < settings.highScore + 5000)
						  	{
							  	popupText = "Dude, you're totally thrashing the highscore!";
							  	popupTimer = 128 << 16;						  		
						  	}
						  }
						}
						
						// Each consecutive hit raises the combo
						comboMultiplier++;
						
						// Time blocks add to the clock
						if (value >= kindTime)
						{
							// A time block gives 8 seconds in row 0, 6 in row 1 and 4 in row 2; a
							// big one always gives 10.
							int timeBonus;
							if (value == kindTime)
								timeBonus = 4 + 2 * (2 - row);
							else
								timeBonus = 10;

							
							timeCheck = timeRemaining;
							timeRemaining += timeBonus << 16;
							if (settings.hints != 0)
							{
		  				  if (timeRemaining >> 16 >= 180 && timeCheck >> 16 < 180)
								{
								  popupText = "Wow, you're really racking up the time, keep it up.";
								  popupTimer = 128 << 16;
								}
							  else if (timeRemaining >> 16 >= 120 && timeCheck >> 16 < 120)
								{
								  popupText = "Keep them time blocks comin' baby!";
								  popupTimer = 128 << 16;
								}
							}

							// Display bonus text
							floatTextTimer = 4 << 16;
							floatText = "+" + timeBonus + "s";
							floatTextX = column * 16 + 8;							
							// floatTextY is 16.16, unlike floatTextX, because it drifts by 24 * dt
							// each frame.
							floatTextY = row * 8 + 4 << 16;
						}
						
						// Remove the block
						blockGrid[row][column] = kindNone;
				
						// Scroll rows down while the bottom row is empty
						if (row == 2)
						{
							// Only a hit in the bottom row can clear a line. The loop repeats
							// while the shifted-in row is also empty, and each pass counts one
							// line, refills row 0 and adds one row of slide offset.
							boolean empty = true;
							while (empty)
							{
								for (int i = 0; i < 8; i++)
									if (blockGrid[2][i] != kindNone)
									{
										empty = false;
										break;
									}

								if (empty)
								{
									// Move blocks down
									for (int j = row; j > 0; j--)
										for (int i = 0; i < 8; i++)
											blockGrid[j][i] = blockGrid[j - 1][i];
									// Counting before fillRow makes fillRow see the new total, so
									// the 50th line refills with big time blocks.
									linesCleared++;
  								fillRow(0);
  								// Check for upcoming time bonus
									if (settings.hints != 0 && (linesCleared % 50 == 45))
									{
									  popupText = "Only 5 more rows to a big time bonus.";
									  popupTimer = 128 << 16;
									}

									// Offset the rows so they slide into place
									rowSlide += 1 << 16;
								}
							}
						}
					}
				}
		}

		// Block consecutiveness is reset after landing
		if (board.isGrounded())
			comboMultiplier = 1;
		
		// Move the bonus text
		if (floatTextTimer > 0)
		{
			floatTextY += 24 * dt;
			if ((floatTextTimer -= dt) < 0)
			  floatTextTimer = 0;							
		}

		return -1;
	}

	public void draw(Graphics g)
	{
		// Draw the background
		g.setColor(bgColor);
		// The playfield is 128 by 118, above a 10-pixel score bar.
		g.setClip(0, 0, 128, 118);
		g.fillRect(0, 0, 128, 118);

		// Draw parallax background
		for (int y = (starOffset1 >> 16) - 18; y < 118; y += 18)
			g.drawImage(starLayer1, 0, y, Graphics.TOP | Graphics.LEFT);
		for (int y = (starOffset2 >> 16) - 32; y < 118; y += 32)
			g.drawImage(starLayer2, 0, y, Graphics.TOP | Graphics.LEFT);

		g.setClip(0, 118, 128, 10);
		g.drawImage(scoreBar, 0, 118, Graphics.TOP | Graphics.LEFT);

		// Draw overlay
    if (super.menuImage != null)
		{
			g.setClip(0, 0, 128, 128);
			g.drawImage(super.menuImage, 127, 127, Graphics.BOTTOM | Graphics.RIGHT);
		}

		// Draw the blocks
		for (int row = 0; row < 3; row++)
			for (int column = 0; column < 8; column++)
			{
				if (blockGrid[row][column] != kindNone)
				{
					if (blockGrid[row][column] == kindBigTime)
						blocks.drawFrame(g, 3, column * 16, row * 8 - ((rowSlide * 8) >> 16));
					else if (blockGrid[row][column] == kindTime)
						blocks.drawFrame(g, rowAnimators[row].getFrame(), column * 16, row * 8 - ((rowSlide * 8) >> 16));
					else
						blocks.drawFrame(g, 0, column * 16, row * 8 - ((rowSlide * 8) >> 16));
				}
			}

		// Draw HUD
		numberFont.drawNumber(g, 23, 121, score, 5);
		// The line count blinks when it is within the last 4 of a multiple of 50, and the timer
		// blinks below 11 seconds. (timeRemaining & 0xc000) is zero for the first quarter of each
		// second, which hides the digits then. A timer of 0 stays visible.
		if (linesCleared % 50 <= 45 || (timeRemaining & 0xc000) != 0 || timeRemaining == 0)
		  numberFont.drawNumber(g, 64, 121, linesCleared, 3);
		if (timeRemaining >= (11 << 16) || (timeRemaining & 0xc000) != 0 || timeRemaining == 0)
		  numberFont.drawTime(g, 95, 121, timeRemaining >> 16, 1);

		// Draw Bouncer
		board.paint(g);

		// Draw arrow over Bouncer if offscreen
		if (board.body.y < 0)
		{
			// Above the screen, the arrow frame rises from 9 with height relative to the board's
			// size and is capped at frame 12.
			int shadowPos = -4 - (board.height >> 1);
			int frame = 9 + (4 * (board.body.y / shadowPos) >> 16);
			if (frame >= 13)
				frame = 13 - 1;
			arrowSprite.drawFrame(g, frame, (board.body.x >> 16) - 5, 0);
		}
		
		// Bonus time text
		if (floatTextTimer > 0)
			bodyFont.drawString(g, floatText, floatTextX, floatTextY >> 16, 34);

		if (gameOver)
		{
			bodyFont.drawString(g, "Game Over", 64, 40, 18);
			if (elapsedTime >= 262144)
			{
				// Show your score and the highscore
				if (score > settings.highScore)
				{
  		  	bodyFont.drawString(g, "New highscore", 64, 50, 18);
  		  	bodyFont.drawString(g, "Old highscore", 64, 70, 18);
				}
				else
				{
  		  	bodyFont.drawString(g, "You scored", 64, 50, 18);
  		  	bodyFont.drawString(g, "Highscore", 64, 70, 18);
				}
  		  	bodyFont.drawString(g, Integer.toString(score), 64, 58, 18);
  		  	bodyFont.drawString(g, Integer.toString(settings.highScore), 64, 78, 18);
			}
		}

		// Draw the tutorial bot
		if (settings.showTutorial)
		{
		  if (showingDialog)
	    {
	    	// Draw the dialog
	    	int boxLeft = GameConfig.dialogBoxes[currentStage][0];
	    	int boxTop = GameConfig.dialogBoxes[currentStage][1];
	    	g.setClip(boxLeft, boxTop, dialogWidth, dialogHeight);
	    	g.drawImage(previewBuffer, boxLeft, boxTop, Graphics.TOP | Graphics.LEFT);
	
			  // Bob the pointer arrow up and down
				Point pointer;
			  if ((pointer = GameConfig.pointerPositions[currentStage]) != null)
			  {
			  	int offset = (int) ((12L * MathUtil.cos(super.canvas.elapsed)) >> 30);
			  	arrowSprite.drawFrame(g, GameConfig.pointerFrames[currentStage], pointer.x, pointer.y + offset);
			  }
	    }
					
			// Paint the tutorial bot
			if (!paused)
        super.tutorbot.drawFrame(g, tutorbotAnim.getFrame(), cameraX, cameraY);
		}
		else if (popupText != null)
		{
			// popupTimer starts at 128 << 16 and drops by 100 * dt each frame, so the text scrolls
			// left from x = 191. It is cleared in update() once it has passed the left edge.
			bodyFont.drawString(g, popupText, (popupTimer >> 16) + 63, 50, 32);
			if (!paused)
				super.tutorbot.drawAligned(g, tutorbotAnim.getFrame(), popupTimer >> 16, 50, 32);
		}		
		
		// Render menus
		if (paused)
		{
			g.setClip(14, 40, 100, 50);
			g.drawImage(pauseBuffer, 14, 40, Graphics.TOP | Graphics.LEFT);
			super.currentMenu.drawMenu(g, 90, 48, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * The reads must match the writes in saveState, in order and in width. Any failure drops the
	 * saved data.
	 */
	private void loadState()
	{
		// Load game state
		try
		{
			ByteArrayInputStream extraBuffer = new ByteArrayInputStream(settings.savedGame);
			DataInputStream input = new DataInputStream(extraBuffer);
			// Load board state
			board.readState(input);
			for (int row = 0; row < 3; row++)
				for (int column = 0; column < 8; column++)
					blockGrid[row][column] = input.readByte();

			// Load various state variables
			comboMultiplier = input.readInt();
			rowSlide = input.readInt();
			score = input.readInt();
			linesCleared = input.readInt();
			timeRemaining = input.readInt();
			elapsedTime = input.readInt();
		}
		catch (Exception e)
		{
			settings.savedGame = null;
		}
	}
	
	/**
	 * Writes board state, 24 cell bytes, then six ints. On failure the save is cleared rather than
	 * left partial.
	 */
	private void saveState()
	{
		// Save the game if it's interrupted
		try
		{
			ByteArrayOutputStream extraBuffer = new ByteArrayOutputStream(80);
			DataOutputStream output = new DataOutputStream(extraBuffer);
			// Save board state
			board.writeState(output);
			for (int row = 0; row < 3; row++)
				for (int column = 0; column < 8; column++)
					output.writeByte(blockGrid[row][column]);

			// Save various state variables
			output.writeInt(comboMultiplier);
			output.writeInt(rowSlide);
			output.writeInt(score);
			output.writeInt(linesCleared);
			output.writeInt(timeRemaining);
			output.writeInt(elapsedTime);

			settings.savedGame = extraBuffer.toByteArray();
		}
		catch (Exception e)
		{
			settings.savedGame = null;
		}
	}
	
	/**
	 * Hiding the screen pauses the game so it does not run unseen. It stays paused until RESUME is
	 * chosen.
	 */
	public void hide()
	{
		if (!paused)
		{
			paused = true;
			super.menuImage = super.selectImage;
			board.deactivate();
		}
	}
	
	public void show()
	{
	}
}
