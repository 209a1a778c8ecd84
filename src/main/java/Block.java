import java.util.NoSuchElementException;

/**
 * A PathMover whose behaviour depends on frame, homing and the player's angle when it is
 * created.
 */
public class Block extends PathMover {
    public static final byte TYPE_A = 1;
    public byte moveTimer;
    public static final byte WIDTH_TILES = 18;
    public static final byte HEIGHT_TILES = 18;
    private boolean homing = false;
    public static final byte RESPAWN_DELAY = 13;
    public static final byte DELAY_STEPS = 13;
    public byte delayCounter = 0;
    private byte homingSteps;
    
    Block(final GameCanvas game, final int x, final int y, final short power, final byte frame, final boolean homing) {
        super(game, x, y, power, frame);
        this.moveTimer = 1;
        // Only frame 3 blocks are beams. They draw with one sprite unless a beam, and are
        // mirrored when a beam.
        this.beam = (frame == 3);
        this.useSingleSprite = !this.beam;
        this.homing = homing;
        this.mirrored = this.beam;
        if (this.homing) {
            this.homingSteps = 5;
        }
        this.setSpeed((byte)5);
        // Step direction is reversed except on a special level for a non-homing block.
        if (!LevelManager.isSpecialLevel || this.homing) {
            this.speedX = (byte)(-this.speedX);
            this.speedY = (byte)(-this.speedY);
        }
        this.angle = game.player.angle;
        // An angle other than 0, 90, 180 or 270 leaves image unchanged.
        switch (this.angle) {
            case 0: {
                this.image = GameAssets.ufoShootsSheet;
                break;
            }
            case 90: {
                this.image = GameAssets.ufoShootsAddSheet2;
                break;
            }
            case 180: {
                this.image = GameAssets.ufoShootsAddSheet3;
                break;
            }
            case 270: {
                this.image = GameAssets.ufoShootsAddSheet1;
                break;
            }
        }
        this.prepare();
    }
    
    public boolean isOnScreen() {
        // Edges are inclusive, so x equal to screenWidth still counts as on screen.
        return this.x >= 0 && this.x <= this.game.screenWidth && this.y >= 0 && this.y <= this.game.screenHeight;
    }
    
    public boolean collidesWithPlayer() {
        final MovingEntity player = this.game.player;
        // A hit means one of the player's four corners lies inside the block, edges inclusive. A
        // player overlapping without a corner inside is not detected.
        if ((player.x >= this.x && player.x <= this.getRight() && player.y >= this.y && player.y <= this.getBottom()) || (player.getRight() >= this.x && player.getRight() <= this.getRight() && player.getY() >= this.y && player.getY() <= this.getBottom()) || (player.getX() >= this.x && player.getX() <= this.getRight() && player.getBottom() >= this.y && player.getBottom() <= this.getBottom()) || (player.getRight() >= this.x && player.getRight() <= this.getRight() && player.getBottom() >= this.y && player.getBottom() <= this.getBottom())) {
            this.active = false;
            return true;
        }
        return false;
    }
    
    public short getPower() {
        return this.power;
    }
    
    public void update() {
        // Acts on every second call: moveTimer goes from 1 to 0 and then resets to 1.
        if (this.moveTimer > 0) {
            --this.moveTimer;
            return;
        }
        this.moveTimer = 1;
        if (this.isOffScreen()) {
            this.active = false;
            return;
        }
        // Extra moves equal scrollSpeed minus 1: speed 3 gives 2.
        for (byte i = 1; i < this.game.player.scrollSpeed; ++i) {
            this.move(this.game.level.direction, false);
        }
        // Homing blocks make their first 5 acting moves toward the target. Every toward-target
        // or continue step is followed by 13 acting updates of continueMove, so each cycle is 14
        // acting updates, or 28 calls.
        if (this.homing) {
            if (this.delayCounter > 0) {
                --this.delayCounter;
                this.continueMove();
            }
            else {
                if (this.homingSteps > 0) {
                    this.moveTowardsTarget();
                    --this.homingSteps;
                }
                else {
                    this.continueMove();
                }
                this.delayCounter = DELAY_STEPS;
            }
        }
        else if (this.beam) {
            // Beam blocks only burn down lifetime, and beamHitsPlayer treats 0 or less as expired.
            --this.lifetime;
        }
        else {
            super.update();
        }
    }
    
    public boolean beamHitsPlayer() {
        // Returns false when lifetime is used up (also clearing active), while the player's
        // hitFlag is set, or when no steps remain. On a special level the direction is reversed.
        if (this.lifetime <= 0) {
            this.active = false;
            return false;
        }
        if (this.game.player.hitFlag) {
            return false;
        }
        final int playerX = this.game.player.x;
        final int playerY = this.game.player.y;
        TileAnimator firstStep;
        try {
            firstStep = (TileAnimator)this.steps.firstElement();
        }
        catch (NoSuchElementException e) {
            e.printStackTrace();
            return false;
        }
        boolean hit = false;
        byte direction = this.game.level.direction;
        if (LevelManager.isSpecialLevel) {
            direction = MovingEntity.opposite(direction);
        }
        switch (direction) {
            case UP: {
                if (firstStep.offsetY <= playerY) {
                    hit = ((this.x >= playerX && this.x <= MovingEntity.addSize(playerX, SIZE)) || (this.getRight() >= playerX && this.getRight() <= MovingEntity.addSize(playerX, SIZE)));
                    break;
                }
                break;
            }
            case DOWN: {
                if (firstStep.offsetY >= playerY) {
                    hit = ((this.x >= playerX && this.x <= MovingEntity.addSize(playerX, SIZE)) || (this.getRight() >= playerX && this.getRight() <= MovingEntity.addSize(playerX, SIZE)));
                    break;
                }
                break;
            }
            case LEFT: {
                if (firstStep.offsetX <= playerX) {
                    hit = ((this.y >= playerY && this.y <= MovingEntity.addOffset(playerY, SIZE)) || (this.getBottom() >= playerY && this.getBottom() <= MovingEntity.addOffset(playerY, SIZE)));
                    break;
                }
                break;
            }
            case RIGHT: {
                if (firstStep.offsetX >= playerX) {
                    hit = ((this.y >= playerY && this.y <= MovingEntity.addOffset(playerY, SIZE)) || (this.getBottom() >= playerY && this.getBottom() <= MovingEntity.addOffset(playerY, SIZE)));
                    break;
                }
                break;
            }
        }
        return hit;
    }
}
