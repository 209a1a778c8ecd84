import javax.microedition.lcdui.Canvas;

/**
 * Base for entities on the game canvas. x and y are the top-left corner of an 18-pixel square.
 * speedX is horizontal, speedY is vertical, and diagonal holds the last diagonal taken.
 */
public abstract class MovingEntity {
    public int x;
    public int y;
    public byte speedX;
    public byte speedY;
    public byte diagonal;
    public GameCanvas game;

    public final static byte SIZE = 18;
    public final static byte UP = 1;
    public final static byte DOWN = 2;
    public final static byte LEFT = 3;
    public final static byte RIGHT = 4;

    MovingEntity(GameCanvas game) {
        this.game = game;
    }

    /**
     * A blocked vertical step turns into a step the other way. Vertical steps use speedY,
     * horizontal ones speedX.
     */
    protected void moveUp() {
        if (canMove(UP)) {
            y -= speedY;
        } else {
            moveDown();
        }
    }

    protected void moveDown() {
        if (canMove(DOWN)) {
            y += speedY;
        } else {
            moveUp();
        }
    }

    protected void moveLeft() {
        if (canMove(LEFT)) {
            x -= speedX;
        } else {
            moveRight();
        }
    }

    protected void moveRight() {
        if (canMove(RIGHT)) {
            x += speedX;
        } else {
            moveLeft();
        }
    }

    public void move(byte direction, boolean keyMode) {
        if (keyMode) {
            direction = directionFromKey(direction);
        }

        // Values 21 to 24 act as aliases for UP, DOWN, LEFT and RIGHT. Any other value is ignored.
        switch (direction) {
            case UP:
            case 21:
                moveUp();
                break;
            case DOWN:
            case 22:
                moveDown();
                break;
            case LEFT:
            case 23:
                moveLeft();
                break;
            case RIGHT:
            case 24:
                moveRight();
                break;
        }
    }

    public void moveReversed(byte direction, boolean keyMode) {
        if (keyMode) {
            direction = directionFromKey(direction);
        }

        move(opposite(direction), false);
    }

    public static byte opposite(byte direction) {
        switch (direction) {
            case UP:
            case 21:
                return DOWN;
            case DOWN:
            case 22:
                return UP;
            case LEFT:
            case 23:
                return RIGHT;
            case RIGHT:
            case 24:
                return LEFT;
            default:
                return direction;
        }
    }

    /**
     * Maps Canvas game actions. Every key other than DOWN, LEFT and RIGHT, FIRE included, means
     * UP.
     */
    public static byte directionFromKey(byte key) {
        if (key == Canvas.DOWN) {
            return DOWN;
        }
        if (key == Canvas.LEFT) {
            return LEFT;
        }
        if (key == Canvas.RIGHT) {
            return RIGHT;
        }
        return UP;
    }

    // Directions on the axis matching the level state are always allowed; otherwise the screen edges decide.
    public boolean canMove(byte direction) {
        return (((game.level.direction == DOWN) || (game.level.direction == UP))
                && ((direction == DOWN) || (direction == UP)))
                || (((game.level.direction == RIGHT) || (game.level.direction == LEFT))
                && ((direction == RIGHT) || (direction == LEFT))) || (hasRoom(direction));
    }
    /**
     * True when there is room: more than 1 pixel from the left, top and right edges, and more than
     * SIZE pixels from the bottom. The check uses the position before the step, so one step can
     * cross the limit.
     */
    protected boolean hasRoom(byte direction) {
        return ((direction == RIGHT) && (getRight() < game.getWidth() - 1))
                || ((direction == UP) && (y > 1))
                || ((direction == DOWN) && (getBottom() < game.getHeight() - SIZE))
                || ((direction == LEFT) && (x > 1));
    }

    /**
     * diagonal names a side, but means a diagonal: RIGHT is down-right, LEFT down-left, UP
     * up-right and DOWN up-left. continueMove and dispatchMove read it the same way.
     */
    public void moveDownRight() {
        moveDown();
        moveRight();
        diagonal = RIGHT;
    }

    public void moveDownLeft() {
        moveDown();
        moveLeft();
        diagonal = LEFT;
    }

    public void moveUpLeft() {
        moveUp();
        moveLeft();
        diagonal = DOWN;
    }

    public void moveUpRight() {
        moveUp();
        moveRight();
        diagonal = UP;
    }

    public void continueMove() {
        switch (diagonal) {
            case UP:
                moveUpRight();
                break;
            case DOWN:
                moveUpLeft();
                break;
            case LEFT:
                moveDownLeft();
                break;
            case RIGHT:
                moveDownRight();
                break;
        }
    }

    public static int identity(int value) {
        return value;
    }

    public static int addSize(int value, byte size) {
        return value + size;
    }

    public static int addHalfSize(int value, byte size) {
        return value + (size / 2);
    }

    public static int identityCoord(int value) {
        return value;
    }

    public static int addOffset(int value, byte offset) {
        return value + offset;
    }

    public static int addHalfOffset(int value, byte offset) {
        return value + (offset / 2);
    }

    public int getX() {
        return identity(x);
    }

    public int getRight() {
        return addSize(x, SIZE);
    }

    public int getCenterX() {
        return addHalfSize(x, SIZE);
    }

    public int getY() {
        return identityCoord(y);
    }

    public int getBottom() {
        return addOffset(y, SIZE);
    }

    public int getCenterY() {
        return addHalfOffset(y, SIZE);
    }

    protected boolean isOffScreen() {
        // There is a 50-pixel margin left, right and above, but none below: a y of screenHeight or
        // more is off screen.
        if ((x > -50) && (x < game.screenWidth + 50) && (y > -50) && (y < game.screenHeight)) {
            return false;
        }
        return true;
    }

    private void dispatchMove(byte direction) {
        switch (direction) {
            case UP:
                moveUpRight();
                break;
            case DOWN:
                moveUpLeft();
                break;
            case LEFT:
                moveDownLeft();
                break;
            case RIGHT:
                moveDownRight();
                break;
        }
    }

    public void moveTowardsTarget() {
        // The vector runs from the player to this entity, so the diagonal taken points away from
        // the player. Example: player (50,100) and entity (80,60) give UP, up-right. Its caller,
        // a homing Block, steps with negative speeds and so closes on the player; a monster steps
        // with positive speeds, so moveAwayFromTarget takes the same vector.
        dispatchMove(directionTo(game.player.x, game.player.y, x, y));
    }

    public void moveAwayFromTarget() {
        dispatchMove(directionTo(game.player.x, game.player.y, x, y));
    }

    public void setSpeed(byte newSpeed) {
        speedX = speedY = newSpeed;
    }

    /**
     * Returns a diagonal encoded as diagonal is. A zero x difference counts as right, and a zero y
     * difference as down.
     */
    public static final byte directionTo(int fromX, int fromY, int toX, int toY) {
        boolean isUp = (toY - fromY) < 0;
        boolean isRight = (toX - fromX) >= 0;
        if (isRight && isUp) {
            return UP;
        } else if (!isRight && !isUp) {
            return LEFT;
        } else if (isUp) {
            return DOWN;
        } else {
            return RIGHT;
        }
    }
}
