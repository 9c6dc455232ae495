package au.com.obmevel.tonematrix;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * A 16 by 16 grid stepped column by column; each set cell in the current column plays the tone for
 * its row.
 */
public class ToneMatrix implements ApplicationListener {
	
	/**
	 * Column currently being played, 0 to 15.
	 */
	private int tracker;
	private int height, width, size, xOffset, yOffset;
	private long time, total, delta;
	
	/**
	 * Game Speed
	 */
	public static int tempo = 300;
	
	/**
	 * State captured on first touch, so a drag paints every cell it crosses to the same value.
	 */
	private boolean selected;
	private boolean[][] matrix;
	/**
	 * Marks tones already played in the current step, so a tone sounds once per step rather than
	 * once per frame.
	 */
	private boolean[] played;
	
	/**
	 * Graphics
	 */
	private SpriteBatch batch;
	private Texture on, off, active;
	
	/**
	 * Audio
	 */
	private Sound[] tones;

	/**
	 * Play sound if not played yet
	 * @param value
	 */
	private void play(int value) {
		
		// If in bounds and not played
		if (value >= 0 && value <= tones.length - 1 && 
				!played[value]) {
			
			tones[value].play();
			played[value] = true;
			
		}
	}
	
	@Override
	public void create() {
		
		// Set size properties
		width = Gdx.graphics.getWidth();
		height = Gdx.graphics.getHeight();
		// Cell size fits the shorter side; e.g. 512 by 800 gives 32 pixel cells.
		if (width > height) size = height / 16;
		else size = width / 16;
		
		matrix = new boolean[16][16];
		// Offsets centre the grid; with 512 wide and 32 pixel cells the x offset is 0.
		xOffset = (width - (matrix.length * size)) / 2;
		yOffset = (height - (matrix[0].length * size)) / 2;
		
		// Texture setup
		batch = new SpriteBatch();
		batch.disableBlending();
		batch.maxSpritesInBatch = 256;
		on = new Texture(Gdx.files.internal("textures/on.png"));
		off = new Texture(Gdx.files.internal("textures/off.png"));
		active = new Texture(Gdx.files.internal("textures/active.png"));
		
		// Audio setup
		tones = new Sound[16];
		played = new boolean[tones.length];
		for (int i=0; i<tones.length; i++) {
			tones[i] = Gdx.audio.newSound(Gdx.files.internal("sounds/tone" + i + ".ogg"));
		}
		
		// Set time when game loop begins
		time = System.currentTimeMillis();
	}

	@Override
	public void dispose() {
		batch.dispose();
		on.dispose();
		off.dispose();
		active.dispose();
		
		// Sounds
		for (int i=0; i<tones.length; i++) {
			tones[i].dispose();
		}
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void render() {
		
		// Input handling
		if (Gdx.input.isTouched()) {
			int mx = (int) Math.floor((Gdx.input.getX()-xOffset) / (float) size);
			// Touch y runs downward while drawing y runs upward, so it is flipped against height
			// before mapping to a row.
			int my = (int) Math.floor((height-Gdx.input.getY()-yOffset) / (float) size);
			
			// In bounds
			if (mx > -1 && my > -1 && 
				mx <= matrix[0].length - 1 && 
				my <= matrix.length - 1) {
			
				// If just touched set
				// active state of element
				if (Gdx.input.justTouched()) {
					selected = matrix[my][mx];
				}
				
				// Set element state
				matrix[my][mx] = !selected;
			}
		}
		
		// Time based updates
		delta = System.currentTimeMillis() - time;
		time = System.currentTimeMillis();
		total += delta;
		// Steps once more than 400 minus tempo milliseconds have passed; tempo 300 gives about 100
		// ms per step.
		if (total > 400 - tempo) {
			
			// Reset total count
			total = 0;
			
			// Increment tracker
			tracker++;
			
			// Reset played array
			// to allow playing again
			played = new boolean[tones.length];
			
			// Reset tracker index
			if (tracker > matrix[0].length - 1) {
				tracker = 0;
			}
		}
		
		// Render
		Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		batch.begin();
		for (int y=0; y<matrix.length; y++) {
			for (int x=0; x<matrix[0].length; x++) {
				
				// On matrices
				if (matrix[y][x]) {
					if (x == tracker) {
						// Rows are drawn bottom up, so the bottom row plays the highest tone
						// index.
						play(matrix.length-y-1);
						batch.draw(active, 
								(x * size) + xOffset, (y * size) + yOffset, 
								size, size, 
								0, 0, 
								32, 32, 
								false, false);
					} else {
						batch.draw(on, 
								(x * size) + xOffset, (y * size) + yOffset, 
								size, size, 
								0, 0, 
								32, 32, 
								false, false);
					}
				} 
				
				// Off matrices
				else {
					batch.draw(off, 
							(x * size) + xOffset, (y * size) + yOffset, 
							size, size, 
							0, 0, 
							32, 32, 
							false, false);
				}
				
			}
		}
		batch.end();
	}

	@Override
	public void resize(int width, int height) {
		// Cell size, offsets and the projection follow the new size, as in create.
		this.width = width;
		this.height = height;
		if (width > height) size = height / 16;
		else size = width / 16;
		xOffset = (width - (matrix.length * size)) / 2;
		yOffset = (height - (matrix[0].length * size)) / 2;
		batch.getProjectionMatrix().setToOrtho2D(0, 0, width, height);
	}

	@Override
	public void resume() {
		
	}
}
