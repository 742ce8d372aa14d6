package editor;

import com.talvitec.model.core2.InsertElementCommand;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Template;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/** Adds a location where empty space is pressed. */
final class LocationTool extends EdgeTool {
	LocationTool(DrawingPanel editor) {
		super(editor);
	}

	@Override
	public String getName() {
		return "select-location-tool";
	}

	@Override
	public void mousePressed(MouseEvent e, Point2D p) {
		Template t = editor.template;
		// Only on empty space: pressing an existing entry adds nothing.
		if (t != null && editor.isEditable() && editor.canvas.indexAt(p.getX(), p.getY()) < 0) {
			Location location = t.createLocation();
			location.setProperty("x", snap(p.getX()));
			location.setProperty("y", snap(p.getY()));
			// The new location goes after the template's last element.
			t.getDocument().execute(new InsertElementCommand(t, t.getLast(), location));
		}
		// The tool reverts after every press, whether a location was added or not.
		editor.restoreTool();
	}
}
