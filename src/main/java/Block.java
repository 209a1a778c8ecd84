import java.util.NoSuchElementException;

/**
 * A PathMover whose behaviour depends on level, vertical and the player's angle when it is
 * created.
 */
public class Block extends PathMover {
    public static final byte TYPE_A = 1;
    public byte moveTimer;
    public static final byte WIDTH_TILES = 18;
    public static final byte HEIGHT_TILES = 18;
    private boolean vertical = false;
    public static final byte RESPAWN_DELAY = 13;
    public static final byte DELAY_STEPS = 13;
    public byte respawnCounter = 0;
    private byte steps2;
    
    Block(final GameCanvas game, final int x, final int y, final short direction, final byte level, final boolean vertical) {
        super(game, x, y, direction, level);
        this.moveTimer = 1;
        // Only level 3 blocks are moving. They draw with one sprite unless moving, and are
        // mirrored when moving.
        this.moving = (level == 3);
        this.useSingleSprite = !this.moving;
        this.vertical = vertical;
        this.mirrored = this.moving;
        if (this.vertical) {
            this.steps2 = 5;
        }
        this.setSpeed((byte)5);
        // Step direction is reversed except on a special level for a non-vertical block.
        if (!LevelManager.isSpecialLevel || this.vertical) {
            this.speed = (byte)(-this.speed);
            this.baseSpeed = (byte)(-this.baseSpeed);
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
            this.autoSnap = false;
            return true;
        }
        return false;
    }
    
    public short getSpeed() {
        return this.stepSize;
    }
    
    public void update() {
        // Acts on every second call: moveTimer goes from 1 to 0 and then resets to 1.
        if (this.moveTimer > 0) {
            --this.moveTimer;
            return;
        }
        this.moveTimer = 1;
        if (this.isOffScreen()) {
            this.autoSnap = false;
            return;
        }
        // Extra moves equal scrollSpeed minus 1: speed 3 gives 2.
        for (byte i = 1; i < this.game.player.scrollSpeed; ++i) {
            this.move(this.game.level.direction, false);
        }
        // Vertical blocks make their first 5 acting moves toward the target. Every toward-target
        // or continue step is followed by 13 acting updates of continueMove, so each cycle is 14
        // acting updates, or 28 calls.
        if (this.vertical) {
            if (this.respawnCounter > 0) {
                --this.respawnCounter;
                this.continueMove();
            }
            else {
                if (this.steps2 > 0) {
                    this.moveTowardsTarget();
                    --this.steps2;
                }
                else {
                    this.continueMove();
                }
                this.respawnCounter = 13;
            }
        }
        else if (this.moving) {
            // Moving blocks only burn down maxSpeed, and isInDanger treats 0 or less as expired.
            --this.maxSpeed;
        }
        else {
            super.update();
        }
    }
    
    public boolean isInDanger() {
        // Returns false when maxSpeed is used up (also clearing autoSnap), while the player's
        // hitFlag is set, or when no steps remain. On a special level the direction is reversed.
        if (this.maxSpeed <= 0) {
            this.autoSnap = false;
            return false;
        }
        if (this.game.player.hitFlag) {
            return false;
        }
        final int boxSize2 = 18;
        final int guyX = this.game.player.x;
        final int guyY = this.game.player.y;
        TileAnimator stepControl;
        try {
            stepControl = (TileAnimator)this.steps.firstElement();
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
            case 1: {
                if (stepControl.offsetY <= guyY) {
                    hit = ((this.x >= guyX && this.x <= MovingEntity.addSize(guyX, (byte)18)) || (this.getRight() >= guyX && this.getRight() <= MovingEntity.addSize(guyX, (byte)18)));
                    break;
                }
                break;
            }
            case 2: {
                if (stepControl.offsetY >= guyY) {
                    hit = ((this.x >= guyX && this.x <= MovingEntity.addSize(guyX, (byte)18)) || (this.getRight() >= guyX && this.getRight() <= MovingEntity.addSize(guyX, (byte)18)));
                    break;
                }
                break;
            }
            case 3: {
                if (stepControl.offsetX <= guyX) {
                    hit = ((this.y >= guyY && this.y <= MovingEntity.addOffset(guyY, (byte)18)) || (this.getBottom() >= guyY && this.getBottom() <= MovingEntity.addOffset(guyY, (byte)18)));
                    break;
                }
                break;
            }
            case 4: {
                if (stepControl.offsetX >= guyX) {
                    hit = ((this.y >= guyY && this.y <= MovingEntity.addOffset(guyY, (byte)18)) || (this.getBottom() >= guyY && this.getBottom() <= MovingEntity.addOffset(guyY, (byte)18)));
                    break;
                }
                break;
            }
        }
        return hit;
    }
}
