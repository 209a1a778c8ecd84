/*
 * Drives the game's scrollable start menu and its sub-screens (settings toggle, high-score table,
 * level list, help and about forms, exit screen), and keeps levels, scores and settings in record
 * stores. Key presses move a 1-based selectedIndex and call selectItem, which acts on the pair of
 * state and index. It switches state through setState, which rebuilds the shared static
 * currentItems that paint draws from. Every load method first calls resetRecords, so the score and
 * settings stores are seeded with defaults before any read. Scores are kept as "name:score"
 * records, settings as one "sound:vibration" record, and levels as one-byte records.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

//可滚动的菜单
public class MainMenuScreen extends BaseCanvas implements CommandListener {

    //游戏的主要游戏画布参考
	private RoadToNowhere midlet;
	/**
	 * Stays null until openGame creates one; the exit item drops it so the canvas can be
	 * collected.
	 */
	private GameCanvas gameScreen;
	
	//游戏选项:开始/恢复游戏;选项;高分;帮助;关于游戏;退出
	private Image background;
    /**
     * These label arrays are static, so the constructor's rewrite of entry 0 ("new game" or
     * "continue") affects every instance.
     */
    private static String[] mainItems = {"新游戏","设置","高分榜","帮助","关于","退出"};									//无读档
    private static String[] mainItemsWithLoad = {"新游戏","读档","设置","高分榜","帮助","关于","退出"};	//有读档
    private static final String[] soundLabel={"声音"};	//声音设置项
    private static String[] toggleLabels={" - 关闭"," - 开启"};
    /**
     * Static and rebuilt by setState; the constructor points it at the longer list first, so
     * itemSpacing is always sized for seven items.
     */
    private static String[] currentItems;	//当前显示的菜单项
    
    //中心菜单项目
    private final int centerX = getWidth()/2;
    //菜单绘图初始y位置
    private int drawY;
    //当前选择的菜单项目
    private byte selectedIndex = 1;
    
    //菜单的位置
    private final int menuTop;
    //菜单项之间的间距
    private final int itemSpacing;
    //水平边距
    private final int HORIZONTAL_MARGIN=15;
    
    //关卡选择画面上的项目之间的间隔
    private final int levelSpacing;
    //高分行之间的间距
    private final int scoreSpacing;

    //状态

    //主菜单
    public static final byte STATE_MENU = 1;
    
    //高分
    public static final byte STATE_SCORES = 2;
    
    //设定值
    public static final byte STATE_SOUND = 3;
    
    //关卡选择
    public static final byte STATE_LEVELS = 4;
    
    //帮助表格
    public static final byte STATE_HELP = 5;
    
    //关于
    public static final byte STATE_ABOUT = 6;
    
  //退出
    public static final byte STATE_EXIT = 7;
    
    //目前游戏状态
    public byte state = STATE_MENU;
    
    //已保存的关卡
    private static int savedLevel=-1;
    
    //字体路径
    public static final String FONT_PATH = "/font.png";
    
    //字体大小(以像素为单位)
    public static final byte FONT_SIZE = 12;
    
    /**
     * Null until a load or reset fills it; releaseResources sets it back to null, so paint checks
     * for null before drawing the table.
     */
    public static Vector highScores;
    //(前七)高分
    public static final byte MAX_HIGH_SCORES = 7;
  //高亮框边界
    private static int highlightX, highlightY, highlightWidth, highlightHeight;

    //到游戏开始画面
    private boolean isNewGame;
    
    
    //HELP/ABOUT/ScoreText        
    private Form helpForm;
    
    /**
     * Blocks keyPressed until setState finishes; selectItem clears it at entry so repeated key
     * presses are ignored while an item runs.
     */
    private boolean ready;
  
    private static final byte DEFAULT_STATE=STATE_MENU;
    
    //显示退出感谢画面
    private boolean showThanks;
    
    
    /**
     * 建立新的主菜单屏幕
     * @param midlet 主要游戏画布参考
     * @param isNewGame is 这是新游戏或暂停游戏菜单?
     */
    public MainMenuScreen(RoadToNowhere midlet,GameCanvas gameScreen,boolean isNewGame) {
        currentItems = mainItemsWithLoad;
        menuTop = GameAssets.titleSheet.getHeight() * 8 / 10;
        // Free height below the title is split into items+1 gaps. For example, with height 208,
        // menuTop 80 and a 16 px select sheet, the result is 112/8 = 14 px.
        itemSpacing = (getHeight() - (menuTop + GameAssets.selectSheet.getHeight())) / (currentItems.length + 1);
    	levelSpacing = ((getHeight() - (menuTop + GameAssets.selectSheet.getHeight())) / (LevelManager.levelFileSizes.length + 1));
        // Seven score rows plus one gap, hence the fixed divisor of 8.
        scoreSpacing =  (getHeight() - (menuTop + GameAssets.selectSheet.getHeight())) / 8;
        
        //向上新游戏/恢复..
        this.isNewGame=isNewGame;
        //保持和游戏画布参考
        this.midlet = midlet;
        //读取字体
        initFont();
        //游戏主要画布
        this.gameScreen = gameScreen;
        //制作一个新游戏或恢复游戏菜单项目标签/标题
        if (isNewGame) {
        	// Entry 0 of both lists is relabelled here, so the "new game" case in selectItem also
        	// serves as resume.
        	mainItemsWithLoad[0]="新游戏";
        	mainItems[0]="新游戏";
        }
        else {
        	mainItemsWithLoad[0]="继续";
        	mainItems[0]="继续游戏";
        }
        //游戏背景图像
        background = GameAssets.menuBackground;
        // Runs loadSavedLevel through setState, which also seeds the record stores on first
        // launch.
        setState(DEFAULT_STATE);
    }
    
    /** 阅读bitmap字体 */
    public static void initFont() {
    	BitmapFont.configure(FONT_PATH, FONT_SIZE, FONT_SIZE);
    }
    
    //菜单状态
    public void setState(byte state) {
    	
        this.state = state;
        // DEFAULT_STATE equals 1, so every state change moves the highlight back to the first
        // item.
        selectedIndex = DEFAULT_STATE;
        //让我们建立所有的菜单项目
        switch (this.state) {
        case STATE_MENU:
			try {
				// The "load" entry is shown only when the level store holds at least one record;
				// any store error falls back to the shorter list.
				if (loadSavedLevel()) {
					currentItems = mainItemsWithLoad;
				} 
				else {
					currentItems = mainItems;
				}
			} 
			catch (Exception ex) {
				currentItems = mainItems;
			}
			break;
		case STATE_SOUND:
            // Holds only the bare label; callers append the on/off suffix after entering this
            // state.
            currentItems = new String[1];
            currentItems[0] = soundLabel[0];
			break;
		case STATE_LEVELS:
            // The level list has savedLevel entries, the highest level loadSavedLevel read;
            // "Level n" maps to selectedIndex n.
            currentItems = new String[savedLevel];
            for (int i = 0; i < currentItems.length; i++) {
                currentItems[i] = "关卡 " + String.valueOf((i + 1));
            }
			break;
		default:
			break;
        }
        // Other states such as scores and help leave currentItems unchanged.
        ready = true;
    }
    //按下一个键,当前游戏画布
    protected synchronized void keyPressed(int keyCode) {
        //midlet仍在装入
        if (!ready)
            return;
        // Maps device key codes to game actions, so both the 2/8 keys and the arrow keys move the
        // selection.
        byte gameKey = (byte)getGameAction(keyCode);
        //调整当前选定的索引,的用户
        if (gameKey == UP)
            selectedIndex--;
        else if (gameKey==DOWN)
        	selectedIndex++;
        // Keeps the index in the range 1..length. For example, with 6 items, DOWN from 6 gives 7,
        // and ((7-1)%6)+1 = 1; UP from 1 gives 0, which wraps to 6.
        switch (gameKey) {
        case UP:
        case DOWN:
            //如果下溢,缠到结尾的列表
            if (selectedIndex <= 0)
                selectedIndex = (byte)currentItems.length;
            else
                selectedIndex = (byte)(((selectedIndex-1) % currentItems.length) + 1);
            repaint();
            break;
        }
        // Soft keys are checked on the raw key code, not the game action, so they act on top of
        // any movement made above.
        switch (keyCode) {

        //右软键
        case KEY_SOFTKEY2:
        	//主菜单
            setState(STATE_MENU);
            repaint();
            break;
        //左软键
        case KEY_SOFTKEY1:
        case KEY_SOFTKEY3:
        	//以下选择
            selectItem();
            break;
        }
    }
    
    /**
     * 如果RMS尚未初始化,则删除旧记录并建立所需的新的缺省值.
     * @throws RecordStoreException
     */
    private static void resetRecords() throws RecordStoreException {

    	//判断RMS是否已初始化
    	RecordStore rs=null;
		try {
			// Opening with create=true makes the init store when it is missing; its record count
			// is the flag for "already initialized".
			rs = RecordStore.openRecordStore(GameAssets.initStoreName, true);
		} 
		catch (RecordStoreNotFoundException e) {
			e.printStackTrace();
		}
		//如果无法打开,则返回
    	if (rs==null) return;
		// Any record present means defaults were written before, so existing scores and settings
		// are left alone.
		if (rs.getNumRecords()>0) {
    		rs.closeRecordStore();
    		return;
    	}
		//然后删除所有和添加默认值 
		
        if (RecordStore.listRecordStores() != null) 
        	try {
				RecordStore.deleteRecordStore(GameAssets.scoresStoreName);
			} 
        	catch (RecordStoreNotFoundException e) {
				e.printStackTrace();
			}
				
		// Seeds seven "empty:0" records, the same format that loadHighScores parses.
		RecordStore scoresStore = RecordStore.openRecordStore(GameAssets.scoresStoreName, true);
		highScores = new Vector();
		for (int i = 0; i < MAX_HIGH_SCORES; i++) {			//7
            ScoreEntry temp = new ScoreEntry();
            temp.playerName = "empty";
            temp.score = 0;
            highScores.addElement(temp);
        }
        for (int i = 0; (i < highScores.size()) && (i < MAX_HIGH_SCORES); i++) {
            ScoreEntry tmp = (ScoreEntry) highScores.elementAt(i);
            byte[] arr = (tmp.playerName + ":" + String.valueOf(tmp.score)).getBytes();
            scoresStore.addRecord(arr, 0, arr.length);
        }
        scoresStore.closeRecordStore();
		// The init marker is written only after both stores are seeded, so an exception partway
		// through leaves the init store empty and the next call repeats the reset.
		byte[] selectedLevel = new byte[1];
		selectedLevel[0] = 1;
		
//    	删除现有的设置
        try {
			if (RecordStore.listRecordStores() != null)
				RecordStore.deleteRecordStore(GameAssets.settingsStoreName);
        } catch (RecordStoreNotFoundException ignore) {
		}        
		// The default record is "1:1", which loadSettings reads as sound on and vibration on.
		RecordStore settingsStore = RecordStore.openRecordStore(GameAssets.settingsStoreName, true);
		//默认情况下,所有设置都是有效的
		byte[] arr = (String.valueOf(1)+":"+String.valueOf(1)).getBytes();
		settingsStore.addRecord(arr, 0, arr.length);
		settingsStore.closeRecordStore();

		// 标记RMS已初始化
		rs.addRecord(selectedLevel, 0, selectedLevel.length);
		rs.closeRecordStore();
    }
  //执行当前选中的菜单项
    public void selectItem() {
        //是否打开设置菜单
        boolean openSettings = false;
        
        //目前,菜单状态下必须正确选择的项目
        ready=false;
        switch (state) {
        case STATE_MENU:
        	//无读档时跳过"读档"项
            try {
				// Without a save the "load" entry is missing, so indices past 1 shift up by one to
				// match the seven-entry numbering below. For example, "settings" at position 2
				// becomes 3.
				if ((!loadSavedLevel())&& (selectedIndex>1))
					selectedIndex++;
			} 
            catch (Exception ignore) {}
            switch (selectedIndex) {
            
            //"新游戏"
            case 0x01:
            	// Also used for "continue"; openGame decides whether to start a level or resume
            	// the current game.
            	releaseResources();
        		openGame((byte) 1);
        		break;
        		
            //"读档"
            case 0x02:
           
            	// With no saved level, this entry falls through to the settings screen instead.
            	boolean success=false;
            	try {
					success = loadSavedLevel();
				} 
            	catch (RecordStoreException e) {
					e.printStackTrace();
				}
            	if (success) {
            		setState(STATE_LEVELS);
                    repaint();
                }
            	
                else
                    openSettings = true;

                break;
            
            //"设置"
            case 0x03:
                openSettings = true;
                break;
            
            //"高分"
            case 0x04:
                // The table is shown even if loading fails; paint then draws whatever highScores
                // already holds, or nothing if it is null.
                boolean result = false;
				try {
					result = loadHighScores();
				} 
                catch (RecordStoreException e) {
					e.printStackTrace();
				}
                setState(STATE_SCORES);
                if (result)
                    repaint();
                break;
            
            //"帮助"
            case 0x05:
            	setState(STATE_HELP);
            	// STATE_HELP has no case in setState, so currentItems stays as the menu list while
            	// the form is shown; commandAction restores the canvas.
            	helpForm = new Form("帮助");
            	helpForm.append("黑洞之叛舰嗜血记是一款飞行射击类游戏,当城市遭到核弹袭击时,文明最终毁灭了,一个新的英雄将涌现出来--索罗.\n\n这名道路勇士快速行进在天启的世界,就想搜寻出被遗忘的供死亡战车使用的补给原料以及升级设备.\n\n只有索罗能在这次杰出的道路战争中生存下来.\n抓住这次宝贵机会吧,希望你能荣幸成为英雄中的一员.\n\n游戏规则:\n玩家有3次生命，而飞机有损耗值，显示在右下角，只有损耗为0时生命才减1。飞行过程中会遇到各种敌人，小心控制飞机射击敌人或者躲开敌人及子弹，碰到障碍物及墙壁也会降低损耗值。另外途中会出现各种道具，有增强火力或者增加损耗值。\n\n操作:\n1 - 降低运行速度\n3 - 提高运行速度\n0 - 切换武器\n2或上方向键 - 上移\n8或下方向键 - 下移\n4或左方向键 - 左移\n6或右方向键 - 右移\n9 - 使用物品\n5或中间键 - 射击!!\n右软键 - 返回\n左软键 - 主菜单或确定\n\n客服电话:\n0000 00000000\n客服Email:\nhelp@publisher.example");
            	        	
            	helpForm.addCommand(backCommand);
            	helpForm.setCommandListener(this);
            	
            	Display.getDisplay(midlet).setCurrent(helpForm);
            	break;
            
            //"关于"
            case 0x06:
            	//使用STATE_EXIT,以便"返回"命令回到主菜单
            	setState(STATE_EXIT);
            	helpForm = new Form("关于");
            	helpForm.append("黑洞之叛舰嗜血记\n版本 1.0\n\n发行：\n示例发行公司\nwww.publisher.example\n\n制作：\nExample Studio.\n");
            	
            	helpForm.addCommand(backCommand);
            	helpForm.setCommandListener(this);
            	
            	Display.getDisplay(midlet).setCurrent(helpForm);
            	break;
            
            //"退出
            case 0x07:
            	// Forces a paint of the thanks screen before the pause, since repaint alone only
            	// queues it.
            	if (gameScreen!=null)
            		gameScreen=null;
            	showThanks=true;
            	repaint();
            	serviceRepaints();

            	try {
					Thread.sleep(2500);
				} 
            	catch (InterruptedException e) {}
            	midlet.notifyDestroyed();
            	break;
            }
            
            //打开设置菜单
            if (openSettings) {
            	//切换声音/振动类
                boolean status=false;
				// When the load fails, ready is set back to true and the menu stays as it was.
				try {
					status = loadSettings();
				} 
                catch (RecordStoreException e) {}
                //载入设置
                if (status) {
                	setState(STATE_SOUND);
                	// Index 1 of toggleLabels is "on" and index 0 is "off", picked from the flag
                	// just read.
                	currentItems[0]+=toggleLabels[SoundManager.soundOn? 1:0];
                	repaint();
                }
                else ready=true;
            }
            break;
       
        //"高分",回到主菜单
        case STATE_SCORES:
        	// The state change alone already resets the selection; this line sets the same value
        	// again.
        	setState(STATE_MENU);
        	selectedIndex=DEFAULT_STATE;
        	repaint();
        	break;
        //为值
        case STATE_SOUND:
            //切换选择
            SoundManager.soundOn = !SoundManager.soundOn;
            // The label is rebuilt from soundLabel rather than appended to, so repeated toggles
            // don't stack suffixes.
            currentItems[0] = soundLabel[0] + toggleLabels[SoundManager.soundOn? 1:0];
            
            //更新保存设置
            try {
				saveSettings();
			} catch (RecordStoreException e) {e.printStackTrace();}
			//声音关闭时停止当前声音
			if (!SoundManager.soundOn)
				midlet.sound.stopSound();
			
            repaint();
            ready=true;
            break;
        //开始现有/新游戏...
        case STATE_LEVELS:
        	// selectedIndex is the 1-based level number shown as "Level n".
        	releaseResources();
    		openGame((byte)selectedIndex);
    		break;
        }   
    }
    
    /**
     * 开始新的游戏或"恢复"已保存的游戏
     * @param startLevel 级,从开始
     */
    private void openGame(byte startLevel) {
        //如果尚未建立游戏,则建立新游戏画布
		if (gameScreen==null) 
			gameScreen = new GameCanvas(midlet);
		// When resuming from the main menu (not a new game, not the level list), only the screen
		// is switched and startGame isn't called, so the current game continues.
		midlet.setScreen(gameScreen);
		//开始以"新"游戏或"继续"的游戏,当前游戏文件
		if (isNewGame)
			gameScreen.startGame(startLevel, true);
		else
		if (state==STATE_LEVELS)
			gameScreen.startGame(startLevel, false);
    }
	
    public void paint(Graphics g) {
		int i;
		
		// Drawn instead of the menu while selectItem pauses before the MIDlet is destroyed.
		if (showThanks) {
			g.setColor(GameAssets.COLOR_LIGHT_RED);
			g.fillRect(0, 0, 176, 208);
			g.setColor(GameAssets.COLOR_YELLOW);
			g.setFont(Font.getFont(0,0,Font.SIZE_SMALL));
			String s = "感谢您使用示例";
			g.drawString(s, (getWidth()-g.getFont().stringWidth(s))/2, 12, Graphics.TOP|Graphics.LEFT);
			s = "发行公司产品，请访问";
			g.drawString(s, (getWidth()-g.getFont().stringWidth(s))/2, 28, Graphics.TOP|Graphics.LEFT);
			s = "www.publisher.example";
			g.drawString(s, (getWidth()-g.getFont().stringWidth(s))/2, 44, Graphics.TOP|Graphics.LEFT);
			s = "获得更多娱乐！";
			g.drawString(s, (getWidth()-g.getFont().stringWidth(s))/2, 60, Graphics.TOP|Graphics.LEFT);
			return;
		}
		
		//首先将背景
		g.drawImage(background, 0, 0, Graphics.TOP|Graphics.LEFT);
		// drawY is pre-incremented per row, so the first row sits one spacing below menuTop.
		drawY = menuTop;	//菜单从顶部图像下方开始绘制
		//然后将菜单(高分)或项目(主+)
		switch (state) {
		case STATE_MENU:
		case STATE_SOUND:
		case STATE_LEVELS:
			//逐项绘制,当前选中的项目突出显示
            int spacing = (state==STATE_LEVELS ? levelSpacing : itemSpacing);
            final int width;
            if (currentItems==null) break;
        	// selectedIndex is 1-based, so item n is currentItems[n-1].
        	width = BitmapFont.measureWidth(currentItems[selectedIndex-1]);
        	highlightX = centerX - width / 2 - 6;
        	// This matches the y of item n, menuTop + n*spacing, raised 2 px so the box frames the
        	// text.
        	highlightY = selectedIndex * spacing + menuTop - 2;
        	//较宽项目 -- 标注长度 + 两侧留白
        	highlightWidth = width + 18;
        	// Three pixels taller than a glyph, to go with the 2 px lift applied to highlightY.
        	highlightHeight = BitmapFont.getCharHeight()+3;

        	g.setColor(GameAssets.COLOR_MAROON);
        	
        	g.fillRect(highlightX, highlightY, highlightWidth, highlightHeight);
            g.setColor(GameAssets.COLOR_LIGHT_GRAY);
            g.drawRect(highlightX, highlightY, highlightWidth, highlightHeight);

            	
        	// Each row's y is menuTop + (ii+1)*spacing, the same formula used for the highlight,
        	// which keeps the box aligned with the text.
        	for (int ii = 0; ii < currentItems.length; ii++) {
        		g.setColor(GameAssets.COLOR_YELLOW);
                BitmapFont.drawText(currentItems[ii], centerX, (drawY += spacing), BitmapFont.ALIGN_CENTER, g);
        	}
            break;
            //画出最佳得分
        case STATE_SCORES:
            if (highScores != null)
                //用以上的
                for (i = 0; i < highScores.size(); i++) {
                    ScoreEntry scoreLine = (ScoreEntry)highScores.elementAt(i);
                    //名字靠左,分数靠右
                    g.setColor(GameAssets.COLOR_LIGHT_GRAY);
                    g.setClip(0,0, getWidth(), getHeight());
                    g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                    // Names are anchored left at the margin and scores right at the margin, on the
                    // same drawY.
                    g.drawString(scoreLine.playerName,HORIZONTAL_MARGIN, (drawY += scoreSpacing),  Graphics.LEFT|Graphics.TOP);
                    g.drawString(String.valueOf(scoreLine.score),getWidth()- HORIZONTAL_MARGIN, drawY, Graphics.RIGHT|Graphics.TOP);
                }
			break;
		}
    }
    
    /** 加载已保存的编号(确认该游戏已开始) */
    public static boolean loadSavedLevel() throws RecordStoreException,NullPointerException {
    	//重置RMS,如有必要
    	resetRecords();
        // Reset before the scan so an empty store leaves -1, and a non-empty store yields the
        // largest saved byte.
        savedLevel=-1;
    	RecordStore rs = RecordStore.openRecordStore(GameAssets.levelStoreName, true);
        if (rs==null) {
        	return false;
        }
        if (rs.getNumRecords()<=0) {		//没有游戏
        	rs.closeRecordStore();
        	return false;
        }
        // Every record is scanned because saveLevel appends a new record each time instead of
        // replacing the old one.
        RecordEnumeration re=rs.enumerateRecords(null, null, true);
        while (re.hasNextElement()) {
        	byte[] arr=re.nextRecord();
            // Each record's first byte is a saved level, and the highest one counts.
            if (arr[0]>savedLevel) savedLevel=arr[0];
        }
        rs.closeRecordStore();
        return true;
    }
    
    /** 加载保存的高分 */
    public static boolean loadHighScores() throws RecordStoreException {
    	//重置RMS,如有必要
    	resetRecords();
    	RecordStore rs = RecordStore.openRecordStore(GameAssets.scoresStoreName, true);
        if (rs.getNumRecords()<=0) {		//没有记录
        	rs.closeRecordStore();
        	return false;
        }
        RecordEnumeration re=rs.enumerateRecords(null, null, true);
        highScores = new Vector();
        while (re.hasNextElement()) {
            // Records use the form "name:score". For example, "empty:0" splits at the first ':'
            // into "empty" and 0.
            String tmp = new String(re.nextRecord());
            ScoreEntry newScore = new ScoreEntry();
            newScore.playerName = tmp.substring(0, tmp.indexOf(':'));
            newScore.score = Integer.parseInt(tmp.substring(tmp.indexOf(':') + 1, tmp.length()));
            highScores.addElement(newScore);
        }
        rs.closeRecordStore();
    	// Sorts the list by score and keeps at most seven entries, renaming them by rank.
    	trimHighScores();            
        return true;
    }
    
    /**
     * 从持久存储器读入设置 (MIDlet)
     * @return 无论处理成功
     * @throws RecordStoreException
     */
    public static boolean loadSettings() throws RecordStoreException {
    	//重置RMS,如有必要
    	resetRecords();
    	RecordStore rs = RecordStore.openRecordStore(GameAssets.settingsStoreName, true);
        if (rs.getNumRecords()<=0) {		//没有记录
        	rs.closeRecordStore();
        	return false;
        }
        RecordEnumeration re=rs.enumerateRecords(null, null, true);
        //还保存设置吗?
        if (re.hasNextElement()) {
        	//格式为"声音:振动"
            String tmp = new String(re.nextRecord());
            // Only the first record is read. For example, "1:0" sets sound on and vibration off.
            SoundManager.soundOn = Integer.parseInt(tmp.substring(0, tmp.indexOf(':')))==1;
            SoundManager.vibrationOn = Integer.parseInt(tmp.substring(tmp.indexOf(':') + 1, tmp.length()))==1;
        }
        rs.closeRecordStore();
        return true;
    }
   
    //表找到最大的分数索引
    private static int findBestScoreIndex() {
        // Strict greater-than means ties keep the earliest index.
        if (highScores.size() < 1) return -1;
        int best = ((ScoreEntry)highScores.elementAt(0)).score;
        int bestIndex = 0;
        for (int i = 1; i < highScores.size(); i++) {
            ScoreEntry cur = (ScoreEntry)highScores.elementAt(i);
            if (cur != null)
                if (cur.score > best) {
                    best = cur.score;
                    bestIndex = i;
                }
        }
        return bestIndex;
    }

    //按分数排序并保留前七名
    private static void trimHighScores() {
        // Selection sort: each pass moves the highest remaining entry into tmp and renames it to
        // its 1-based rank. For example, scores [0,50,20] become [50 "1", 20 "2", 0 "3"].
        Vector tmp = new Vector();
        int maxSize = highScores.size();
        for (int i = 0; i < Math.min(maxSize, MAX_HIGH_SCORES); i++) {
        	int maxIdx = findBestScoreIndex();
            ((ScoreEntry)highScores.elementAt(maxIdx)).playerName = String.valueOf(i+1);
            tmp.addElement(highScores.elementAt(maxIdx));
            highScores.removeElementAt(maxIdx);
        }
        highScores = tmp;
    }

    /** 释放菜单资源 */
    public final void releaseResources() {
    	// Drops the menu's large references before a game starts.
    	highScores=null;
    	background=null;
    	inputText=null;
    	helpForm=null;
    	GameCanvas.isMemoryLow();
    	try {
			Thread.sleep(100);
		} 
		catch (InterruptedException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 在一个永久性的商店保存最"近"(最高级别)
     * @param level 最后开启的关卡
     * @throws RecordStoreException
     */
    public static void saveLevel(byte level) 
    	throws RecordStoreException {
		//获取已保存的最高级别
    	loadSavedLevel();
    	// Only a level at or above the stored maximum is appended; a lower one changes nothing.
    	if (level<savedLevel) return;
    	
    	RecordStore rs = RecordStore.openRecordStore(GameAssets.levelStoreName, true);
		byte[] arr = new byte[1];
		arr[0]=level;
		rs.addRecord(arr, 0, arr.length);
		rs.closeRecordStore();
    }
    
    //保存高分
    public void saveHighScore(int score) 
    	throws RecordStoreException {
        GameCanvas.isMemoryLow();
    	// Leaves highScores sorted from highest to lowest, so the first entry the new score
    	// matches or beats is where it goes.
    	loadHighScores();
        //现在的高分在...?
        boolean isHigh = false;
        for (int i = 0; i < highScores.size(); i++) {
            ScoreEntry cur = (ScoreEntry)highScores.elementAt(i);
            // Ties insert above the existing entry. For example, with [90,60,30] and a score of
            // 60, the new entry goes at index 1.
            if (score >= cur.score) {
                isHigh = true;
                ScoreEntry entry = new ScoreEntry();
                // The name is the 0-based insert index; ranks are rewritten as 1-based the next
                // time the list is loaded and trimmed.
                entry.playerName = String.valueOf(i);
                entry.score = score;
                highScores.insertElementAt(entry, i);
                break;
            }
        }
        // Puts this canvas back on the display whether or not the score made the table.
        Display.getDisplay(midlet).setCurrent(this);
        //如果高分保存
        if (isHigh) {
        	//删除旧记录后重新写入
			if (RecordStore.listRecordStores() != null)
				RecordStore.deleteRecordStore(GameAssets.scoresStoreName);
            // The whole list is rewritten, which may be eight entries; loadHighScores trims it to
            // seven when it is read back.
            RecordStore rs = RecordStore.openRecordStore(GameAssets.scoresStoreName, true);
            for (int i = 0; i < highScores.size(); i++) {
                ScoreEntry cur = (ScoreEntry)highScores.elementAt(i);
                byte[] arr = (cur.playerName + ":" + String.valueOf(cur.score)).getBytes();
               	rs.addRecord(arr, 0, arr.length);
            }
            rs.closeRecordStore();
        }
        //显示高分榜
		setState(STATE_SCORES);
        repaint();
        serviceRepaints();
    }
    
    /**
     * 为持久存储将设置保存(MIDlet)
     * @throws RecordStoreException
     */
    public static void saveSettings() 
    	throws RecordStoreException {

    	// Delete-then-create keeps the settings store at exactly one record, the one loadSettings
    	// reads.
    	if (RecordStore.listRecordStores() != null)
    		RecordStore.deleteRecordStore(GameAssets.settingsStoreName);
		RecordStore rs = RecordStore.openRecordStore(GameAssets.settingsStoreName, true);

		//格式为"声音:振动"
		byte[] arr = (String.valueOf(SoundManager.soundOn?1:0)+":"+String.valueOf(SoundManager.vibrationOn?1:0)).getBytes();
		rs.addRecord(arr, 0, arr.length);
		rs.closeRecordStore();
    }

    //输入的文本
	String inputText=null;
	//使输入阻塞,我们需要它齐全
	boolean inputPending=false;
	//帮助/ABOUT/BACK
	Command backCommand = new Command("返回", Command.BACK, 1);
	
    /**
     * The form or text box's back command lands here, with the displayable that fired it.
     */
    public void commandAction(Command c, Displayable s) {
		//结束输入
		if (state==STATE_ABOUT) {
			// Reached only when state is STATE_ABOUT; the about item itself sets STATE_EXIT, so
			// its back command goes to the branch below.
			inputText = ((TextBox)s).getString();
	        inputPending=false;
		}
        else if (state==STATE_HELP || state==STATE_EXIT) {
        	// State is set directly, not through setState, so currentItems and the selection stay
        	// as they were.
        	state=STATE_MENU;
        	helpForm=null;
        	Display.getDisplay(midlet).setCurrent(this);
        }
    }

    /**
     * A plain holder filled by loadHighScores and saveHighScore, and written back to the store as
     * "playerName:score".
     */
    public static class ScoreEntry {
        String playerName;
        int score;
    }
}
