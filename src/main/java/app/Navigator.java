package app;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/** Switches between the list of open levels and the game screen. */
public final class Navigator implements CommandListener {
    /** where the progress is kept. */
    public Prefs store = new Prefs(null);
    /** the one game screen. */
    public BoardCanvas canvas;
    private AppController owner;
    private List list;

    /** Constructs a new Navigator object. */
    public Navigator(AppController controller) {
	owner = controller;
	canvas = new BoardCanvas(controller);
    }

    /** Shows a list of the unlocked levels, in order. */
    public void showMenu() {
	list = new List(Strings.LEVEL, List.IMPLICIT);
	for (int i = 0; i < Prefs.levelUnlocked.length; i++)
	    if (Prefs.levelUnlocked[i])
		list.append(new StringBuffer(Strings.LEVEL).append(" ").append(i + 1).toString(), null);
	list.addCommand(new Command("Exit", Command.EXIT, 1));
	list.setCommandListener(this);
	Display.getDisplay(owner).setCurrent(list);
    }

    /** Exit ends the MIDlet; choosing a level starts it on the game screen. */
    public void commandAction(Command command, Displayable displayable) {
	if (command.getCommandType() == Command.EXIT) {
	    owner.destroyApp(true);
	    owner.notifyDestroyed();
	    return;
	}
	String item = list.getString(list.getSelectedIndex());
	canvas.level = Integer.parseInt(item.substring(Strings.LEVEL.length() + 1));
	canvas.startLevel();
	Display.getDisplay(owner).setCurrent(canvas);
    }
}
