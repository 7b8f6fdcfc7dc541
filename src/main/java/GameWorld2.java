import java.io.DataInputStream;
import java.util.Vector;

// Root of every object in a stage, and the stage itself: the hero, the objects, the loading
// steps, the per-frame update and the draw passes. Positions are in 1/64 pixel.
public class GameWorld2 implements GimmickConstants
{
    // The hero
    public static Player2 player;

    // Speed added to a fall each frame (1/64 px per frame)
    public static int gravity = 85;

    // 0 story, 1 time attack
    public static int gameMode = 0;

    // True while the pause menu is open
    public static boolean paused = false;

    // Frames played in this stage
    public static long frameCounter = 0;

    // True from a boss's entrance until it is beaten
    public static boolean bossBattle = false;

    // Shared rectangle for overlap tests, and the part of the stage in view
    public static Rect scratchRect = new Rect();
    private static Rect view = new Rect();

    // Puff of smoke played where things land or break
    public static AnimationSet steamEffect;

    // The stage's root, whose pendingCount is the number of records not yet made into objects
    public static GameWorld2 current;
    public int pendingCount;

    // The objects of the stage, and the records still to create
    public static Vector objects = new Vector();
    public static Vector pending = new Vector();

    private static TileCollision probe = new TileCollision();

    // Position, size and hit box of this object
    public int posX, posY;
    public int width, height;
    public Rect hitbox = new Rect();

    // Tile layer this object collides with: 0 the front grid, 1 the back grid
    public int layer;
    public int anchorX, anchorY;

    // True while the hit box or the position is within 320 pixels of the view; only then is
    // the object updated and drawn
    public boolean onScreen;

    // Set by the world, before the object's update, when the hero touches it; the object may
    // clear it to let this frame's contact pass
    public boolean touched;

    // Set when the object is to be taken out of the stage
    public boolean dead;

    //======================================================================
    // Life cycle, called by the world
    //======================================================================

    public void update()
    {
    }

    public void draw(Painter painter)
    {
    }

    // side: where the hero is, 0 below, 1 above, 2 right, 3 left, 4 overlapping
    public void onCollide(Player2 player, int side)
    {
    }

    // The box of the object's size with its top-left corner at (x, y)
    public void updateHitbox(int x, int y)
    {
        hitbox.setPositionAndSize(x, y, width, height);
    }

    public void release()
    {
    }

    // The object has left the view: back to how it was placed
    public void reset()
    {
    }

    // The hero has stopped touching this object
    public void onExit()
    {
    }

    // 0 behind the terrain, 1 with the objects, 2 and 3 in front of the hero
    public int getLayer()
    {
        return 1;
    }

    // True once the object can be taken out of the stage
    public boolean isFinished()
    {
        return dead;
    }

    public Rect getBounds()
    {
        return hitbox;
    }

    // Whether the hero touches this object
    public boolean hitboxCheckSingle(Player2 player)
    {
        return hitbox.intersects(player.getBounds());
    }

    //======================================================================
    // Helpers for objects
    //======================================================================

    // The object has moved from (oldX, oldY) to (newX, newY): its hit box follows, and the hero
    // standing on it is carried along
    public final void trackMove(int oldX, int oldY, int newX, int newY)
    {
        updateHitbox(newX, newY);
        if (this != player && player.isStandingOn(this))
        {
            player.posX += newX - oldX;
            player.posY += newY - oldY;
        }
    }

    // Top of the ground at or below (x, y) on this object's layer
    public final int floorYAt(int x, int y)
    {
        int column = x >> 9;
        for (int row = (y >> 9) - 1; row < (y >> 9) + 24; row++)
        {
            TileMap.readCollision(column, row, layer, probe);
            int edge = probe.getTopEdge((x >> 6) & 7);
            if (edge >= 0 && ((row << 3) + edge) << 6 >= y - 512) return ((row << 3) + edge) << 6;
        }
        return Game.getMapHeight() << 6;
    }

    public final int tileStartX(int i)
    {
        return i << 9;
    }

    public final int tileStartY(int i)
    {
        return i << 9;
    }

    public final int tileEndX(int i)
    {
        return (i << 9) + 511;
    }

    public final int tileEndY(int i)
    {
        return (i << 9) + 511;
    }

    public final void drawAnimation(Painter painter, AnimationPlayer animation)
    {
        drawAnimation(painter, animation, posX, posY);
    }

    public final void drawImage(Painter painter, BitmapImage image, int anchor)
    {
        drawImage(painter, image, posX, posY, anchor);
    }

    public final void drawRegion(Painter painter, BitmapImage image, int sx, int sy, int sw, int sh, int transform, int anchor)
    {
        drawRegion(painter, image, sx, sy, sw, sh, transform, posX, posY, anchor);
    }

    // Hit box outline, while the debug overlay is on
    public final void drawOverlay(Painter painter)
    {
        if (Flags.showHitboxes) hitbox.draw(painter, Game.getCamera());
    }

    //======================================================================
    // Drawing at world positions
    //======================================================================

    public static void drawAnimation(Painter painter, AnimationPlayer animation, int x, int y)
    {
        IntPoint camera = Game.getCamera();
        animation.draw(painter, (x >> 6) - camera.posX, (y >> 6) - camera.posY);
    }

    public static void drawImage(Painter painter, BitmapImage image, int x, int y, int anchor)
    {
        IntPoint camera = Game.getCamera();
        painter.drawImageAligned(image, (x >> 6) - camera.posX, (y >> 6) - camera.posY, anchor);
    }

    public static void drawRegion(Painter painter, BitmapImage image, int sx, int sy, int sw, int sh, int transform, int x, int y, int anchor)
    {
        IntPoint camera = Game.getCamera();
        painter.drawRegionAligned(image, sx, sy, sw, sh, transform, (x >> 6) - camera.posX, (y >> 6) - camera.posY, anchor);
    }

    //======================================================================
    // Loading, called a step at a time by GameWorld.update
    //======================================================================

    // The sets every stage uses; a new stage drops the images of the zone before
    public static boolean loadCommon(boolean sameStage)
    {
        if (!sameStage) clearCaches();
        if (steamEffect == null) steamEffect = new AnimationSet("/animation/steam");
        return true;
    }

    // An empty stage of the given size in pixels, with the hero in it and the camera free, also
    // when a death restarts it
    public static void createWorld(int width, int height, boolean sameStage)
    {
        Game.reset();
        for (int i = 0; i < objects.size(); i++) ((GameWorld2)objects.elementAt(i)).release();
        objects.removeAllElements();
        pending.removeAllElements();
        current = new GameWorld2();
        player = new Player2();
        frameCounter = 0;
        bossBattle = false;
    }

    // Puts the hero at (x, y) in pixels, with the camera on him
    public static void setSpawnCell(int x, int y)
    {
        player.posX = x << 6;
        player.posY = y << 6;
        player.updateHitbox(player.posX, player.posY);
        updateScroll();
    }

    // Reads an object layer of the stage: a count, then per record id, x, y, width, height and
    // two parameters, big-endian shorts, positions and sizes in pixels. The objects are made by
    // processLoading.
    public static boolean loadLayer(String path, int layer)
    {
        try
        {
            DataInputStream stream = new DataInputStream(GameController.openResource(path));
            for (int i = stream.readShort(); i > 0; i--)
            {
                int[] record = new int[8];
                record[0] = layer;
                for (int k = 1; k < 8; k++) record[k] = stream.readShort();
                pending.addElement(record);
            }
            stream.close();
        }
        catch (Exception ex)
        {
            System.out.println("Error on loading: " + path);
        }
        current.pendingCount = pending.size();
        return true;
    }

    // Makes objects of the records read, a few each call
    public static void processLoading()
    {
        for (int n = 0; n < 16 && pending.size() > 0; n++)
        {
            int[] r = (int[])pending.elementAt(0);
            pending.removeElementAt(0);
            GameWorld2 object = null;
            switch (r[0])
            {
                case 1:
                    object = RingPickup.create(r[2], r[3]);
                    break;
                case 3:
                    object = ItemBox.create(r[1], r[2], r[3]);
                    break;
                default:
                    object = createObject(r[1], r[2] << 6, r[3] << 6, r[4] << 6, r[5] << 6, r[6], r[7]);
            }
            if (object != null) addObject(object);
        }
        current.pendingCount = pending.size();
    }

    // The object of a .gi or .en record
    public static GameWorld2 createObject(int id, int x, int y, int w, int h, int p1, int p2)
    {
        switch (id)
        {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return new NeedleTrap(id, x, y, w, h, p1, p2);
            case 7:
                return new TerminalGimmick(id, x, y, w, h, p1, p2);
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                return new BaneKiro(id, x, y, w, h, p1, p2);
            case 16:
                return new SoundMarker(id, x, y, w, h, p1, p2);
            case 17:
                return new Spring2(id, x, y, w, h, p1, p2);
            case 18:
                return new Spring3(id, x, y, w, h, p1, p2);
            case 19:
                return new SpringPlatform(id, x, y, w, h, p1, p2);
            case 20:
                return new SpringIsland(id, x, y, w, h, p1, p2);
            case 21:
                return new Platform(id, x, y, w, h, p1, p2);
            case 25:
                return new Trampoline(id, x, y, w, h, p1, p2);
            case 27:
                return new Platform2(id, x, y, w, h, p1, p2);
            case 28:
            case 29:
                return new BoostTrigger(id, x, y, w, h, p1, p2);
            case 30:
                return new PlatformFloor(id, x, y, w, h, p1, p2);
            case 31:
            case 32:
            case 33:
            case 34:
            case 100:
                return new Accelerator(id, x, y, w, h, p1, p2);
            case 35:
                return new BreakPlatform(id, x, y, w, h, p1, p2);
            case 36:
                return new MovingLift(id, x, y, w, h, p1, p2);
            case 37:
                return new MovingPlatform2(id, x, y, w, h, p1, p2);
            case 38:
                return new Mover(id, x, y, w, h, p1, p2);
            case 39:
                return new RotatingPlatform(id, x, y, w, h, p1, p2);
            case 40:
                return new Conveyor(id, x, y, w, h, p1, p2);
            case 41:
                return new Teacup(id, x, y, w, h, p1, p2);
            case 42:
            case 44:
            case 45:
                return new AnimatedPoalTrap(id, x, y, w, h, p1, p2);
            case 43:
                return new SteamVent(id, x, y, w, h, p1, p2);
            case 46:
                return new BreakableWall(id, x, y, w, h, p1, p2);
            case 47:
                return new Terrain(id, x, y, w, h, p1, p2);
            case 48:
                return new SpikeIsland(id, x, y, w, h, p1, p2);
            case 49:
                return new Character(id, x, y, w, h, p1, p2);
            case 50:
                return new HookGimmick(id, x, y, w, h, p1, p2);
            case 51:
                return new BarGimmick(id, x, y, w, h, p1, p2);
            case 52:
                return new BarCorner(id, x, y, w, h, p1, p2);
            case 53:
                return new Arm(id, x, y, w, h, p1, p2);
            case 54:
                return new RisingArm(id, x, y, w, h, p1, p2);
            case 55:
                return new HobinBall(id, x, y, w, h, p1, p2);
            case 56:
                return new OrbitItem(id, x, y, w, h, p1, p2);
            case 57:
                return new IronBall(id, x, y, w, h, p1, p2);
            case 58:
                return new StoneBall(id, x, y, w, h, p1, p2);
            case 59:
                return new Balloon(id, x, y, w, h, p1, p2);
            case 60:
                return new Bumper(id, x, y, w, h, p1, p2);
            case 61:
                return new FlipGimmick(id, x, y, w, h, p1, p2);
            case 62:
                return new CaveDecor(id, x, y, w, h, p1, p2);
            case 63:
            case 64:
                return new Door(id, x, y, w, h, p1, p2);
            case 65:
                return new PipeEntrance(id, x, y, w, h, p1, p2);
            case 66:
                return new ShipRing(id, x, y, w, h, p1, p2);
            case 67:
                return new WindGust(id, x, y, w, h, p1, p2);
            case 68:
                return new FallFlushObject(id, x, y, w, h, p1, p2);
            case 69:
                return new MagmaBackground(id, x, y, w, h, p1, p2);
            case 70:
                return new TorchFire(id, x, y, w, h, p1, p2);
            case 71:
                return new SeEffect(id, x, y, w, h, p1, p2);
            case 72:
                return new TutorialIcon(id, x, y, w, h, p1, p2);
            case 73:
                return new TriggerGimmick(id, x, y, w, h, p1, p2);
            case 74:
                return new ButtonGimmick(id, x, y, w, h, p1, p2);
            case 75:
                return new LevelExit(id, x, y, w, h, p1, p2);
            case 80:
                return new BatEnemy(id, x, y, w, h, p1, p2);
            case 81:
                return new BeeEnemy(id, x, y, w, h, p1, p2);
            case 82:
                return new Caterpillar(id, x, y, w, h, p1, p2);
            case 83:
                return new ChameleonEnemy(id, x, y, w, h, p1, p2);
            case 84:
                return new Clown(id, x, y, w, h, p1, p2);
            case 85:
                return new CrabEnemy(id, x, y, w, h, p1, p2);
            case 86:
                return new Frog(id, x, y, w, h, p1, p2);
            case 87:
                return new LadybugEnemy(id, x, y, w, h, p1, p2);
            case 88:
                return new Lizard(id, x, y, w, h, p1, p2);
            case 89:
                return new Mole(id, x, y, w, h, p1, p2);
            case 90:
                return new MonkeyEnemy(id, x, y, w, h, p1, p2);
            case 91:
                return new Motor(id, x, y, w, h, p1, p2);
            case 92:
                return new RabbitFish(id, x, y, w, h, p1, p2);
            case 93:
                return new PodBoat(id, x, y, w, h, p1, p2);
            case 94:
                return new BossCar(id, x, y, w, h, p1, p2);
            case 95:
                return new BossBoat(id, x, y, w, h, p1, p2);
            case 96:
                return new BossFight(id, x, y, w, h, p1, p2);
        }
        return null;
    }

    // Leaves the stage: its objects and every image and animation held for it
    public static void releaseResources()
    {
        for (int i = 0; i < objects.size(); i++) ((GameWorld2)objects.elementAt(i)).release();
        objects.removeAllElements();
        pending.removeAllElements();
        clearCaches();
        SceneManager.setState(-1);
        TileMap.clear();
    }

    // Drops the images and animations that the objects' classes keep for the next object
    private static void clearCaches()
    {
        steamEffect = null;
        Accelerator.clearAnims();
        AnimatedPoalTrap.clearCache();
        Balloon.unload();
        BaneKiro.releaseAssets();
        BarCorner.releaseImage();
        BarGimmick.clearImage();
        BatEnemy.clearImage();
        BeeEnemy.clearCache();
        BossArm.releaseAssets();
        BossBoat.clearCache();
        BossCar.clearStaticAnimations();
        BossFight.clearSpriteCache();
        BreakPlatform.clearBreakImage();
        BreakableWall.clearCache();
        CageBlock.clearImage();
        CageGimmick.releaseImages();
        Caterpillar.unload();
        CaveDecor.releaseAssets();
        ChameleonEnemy.clearAnimation();
        Clown.clearAnim();
        Conveyor.unload();
        CrabEnemy.releaseAnimations();
        Explosion.unload();
        FallFlushObject.releaseCache();
        FlipGimmick.releaseAnimation();
        FreefallBar.clearImage();
        FreefallPlatform.clearImage();
        Frog.clearCache();
        GameObject.releaseImages();
        HobinBall.clearCache();
        IronBall.clearCache();
        ItemBox.releaseImages();
        LadybugEnemy.releaseSprites();
        Lizard.clearCache();
        MagmaBackground.clearCache();
        Mole.releaseAssets();
        MonkeyEnemy.unloadAssets();
        Motor.clearAnim();
        Movement.releaseAnimations();
        NeedleTrap.clearAnimation();
        OrbitItem.clearCache();
        Pipe.clearAnimation();
        Platform2.clearImage();
        PlatformFloor.clearFloorImage();
        PodBoat.clearCache();
        RabbitFish.releaseSprite();
        RingPickup.clearAll();
        ShipBase.unloadAssets();
        ShipGimmick.clearSpriteCache();
        SoundMarker.clearCache();
        SpikeIsland.releaseImages();
        Spring.clearCache();
        SpringIsland.releaseAssets();
        SpringPlatform.clearImage();
        SteamPlatform.clearCache();
        SteamVent.clearAnim();
        StoneBall.clearCache();
        Teacup.clearImage();
        TerminalGimmick.clearCache();
        Terrain.clearAnims();
        TorchFire.unloadFire();
        Trampoline.releaseAssets();
        TutorialIcon.releaseAssets();
        WindGust.releaseSprites();
    }

    // Time attack: a better time is the stage's new record
    public static void prepareNextRound()
    {
        if (Player2.getTimer() < GameWorld.getBestScore()) GameWorld.setBestScore(Player2.getTimer());
    }

    //======================================================================
    // Each frame
    //======================================================================

    public static void updateObjects()
    {
        // A time-attack goal leaves the stage in the frame's screen switch, before this frame's update
        if (TileMap.tiles == null) return;
        frameCounter++;
        tickClasses();
        Rect last = new Rect();
        Rect box = player.getBounds();
        last.setBounds(box.left, box.top, box.right, box.bottom);
        player.update();
        IntPoint camera = Game.getCamera();
        view.setPositionAndSize((camera.posX - 320) << 6, (camera.posY - 320) << 6, (Game.screenWidth + 640) << 6, (Game.screenHeight + 640) << 6);
        for (int i = 0; i < objects.size(); i++)
        {
            GameWorld2 object = (GameWorld2)objects.elementAt(i);
            boolean seen = object.onScreen;
            object.onScreen = object.hitbox.intersects(view) || view.containsPoint(object.posX, object.posY);
            if (!object.onScreen)
            {
                if (seen) object.reset();
                continue;
            }
            boolean touching = object.touched;
            // the cheat's free move goes through everything
            object.touched = !player.dead && !GameCanvas.cheatFreeMove && object.hitboxCheckSingle(player);
            if (touching && !object.touched) object.onExit();
            object.update();
            if (!object.touched) continue;
            Rect r = object.hitbox;
            if (last.isAbove(r, 0)) object.onCollide(player, 1);
            else if (last.isBelow(r, 0)) object.onCollide(player, 0);
            else if (last.isRightOf(r, 0)) object.onCollide(player, 2);
            else if (last.isLeftOf(r, 0)) object.onCollide(player, 3);
            else object.onCollide(player, 4);
        }
        for (int i = objects.size() - 1; i >= 0; i--)
        {
            GameWorld2 object = (GameWorld2)objects.elementAt(i);
            if (object.isFinished())
            {
                object.release();
                objects.removeElementAt(i);
            }
        }
        if (Game.shake > 0) Game.shake--;
        updateScroll();
    }

    // What the objects of a class share moves on once a frame
    private static void tickClasses()
    {
        Pendulum.updateSwing();
        HookGimmick.updateSwing();
        OrbitItem.advanceAngle();
        RotatingPlatform.advanceAngle();
        SteamVent.tick();
        Terrain.tickAnims();
        MagmaBackground.updateAnimation();
        TorchFire.advanceAnimation();
        RingPickup.updateAll();
    }

    // The camera follows the hero, within the limits and the map
    public static void updateScroll()
    {
        IntPoint camera = Game.getCamera();
        if (!Game.cameraLocked)
        {
            camera.posX = (player.posX >> 6) - (Game.screenWidth >> 1);
            camera.posY = (player.posY >> 6) - (Game.screenHeight >> 1);
        }
        camera.posX = Math.max(Math.min(camera.posX, Math.min(Game.rightLimit, Game.getMapWidth()) - Game.screenWidth), Game.leftLimit);
        camera.posY = Math.max(Math.min(camera.posY, Math.min(Game.bottomLimit, Game.getMapHeight()) - Game.screenHeight), Game.topLimit);
        if (Game.shake > 0) camera.posY += (Game.shake & 2) - 1;
    }

    //======================================================================
    // Draw passes
    //======================================================================

    public static void drawBackLayer(Painter painter)
    {
        drawLayer(painter, 0);
    }

    public static void drawObjects(Painter painter)
    {
        drawLayer(painter, 1);
    }

    public static void drawFrontLayer(Painter painter)
    {
        drawLayer(painter, 2);
        drawLayer(painter, 3);
    }

    // The objects of a draw pass, those that are updated
    private static void drawLayer(Painter painter, int layer)
    {
        for (int i = 0; i < objects.size(); i++)
        {
            GameWorld2 object = (GameWorld2)objects.elementAt(i);
            if (object.getLayer() == layer && object.onScreen) object.draw(painter);
        }
    }

    public static void drawTerrain(Painter painter)
    {
        drawTiles(painter, Game.gridA, false);
    }

    // The tiles of a grid in view, those marked to stand in front or the others; tile 0 is empty
    public static void drawTiles(Painter painter, short[][] grid, boolean front)
    {
        IntPoint camera = Game.getCamera();
        int columns = Game.tileSheet == null ? 0 : Game.tileSheet.getWidth() >> 3;
        if (columns == 0 || TileMap.tiles == null) return;
        for (int ty = Math.max(camera.posY >> 3, 0); ty <= (camera.posY + Game.screenHeight) >> 3 && ty < grid[0].length * 12; ty++)
        {
            for (int tx = Math.max(camera.posX >> 3, 0); tx <= (camera.posX + Game.screenWidth) >> 3 && tx < grid.length * 12; tx++)
            {
                int tile = TileMap.tiles[grid[tx / 12][ty / 12]][tx % 12][ty % 12];
                int index = tile & 8191;
                if (index == 0 || ((tile & 8192) != 0) != front) continue;
                int transform = ((tile & 16384) != 0 ? 2 : 0) ^ ((tile & 0x8000) != 0 ? 1 : 0);
                painter.drawRegionAligned(Game.tileSheet, (index % columns) << 3, (index / columns) << 3, 8, 8, transform, (tx << 3) - camera.posX, (ty << 3) - camera.posY, 20);
            }
        }
    }

    //======================================================================
    // Objects
    //======================================================================

    public static void addObject(GameWorld2 object)
    {
        object.updateHitbox(object.posX, object.posY);
        objects.addElement(object);
    }
}
