package editor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * A flow layout whose preferred size wraps the components at the width of the container's
 * parent, so that the panels of a scrolled view flow into rows instead of one long line.
 */
public final class ProcessLayout extends FlowLayout {
	public ProcessLayout(int align, int hgap, int vgap) {
		super(align, hgap, vgap);
	}

	@Override
	public final Dimension preferredLayoutSize(Container target) {
		// Holds the tree lock, as FlowLayout does, so the components cannot change while they are
		// measured.
		synchronized (target.getTreeLock()) {
			Container parent = target.getParent();
			Insets insets = target.getInsets();
			// With no parent, or one not yet laid out (width 0), there is no limit and everything
			// stays on one row. Example: parent 500 wide, no insets, hgap 5 gives 490.
			int maxWidth = (parent == null || parent.getWidth() == 0 ? Integer.MAX_VALUE : parent.getWidth())
					- insets.left - insets.right - 2 * getHgap();
			int width = 0, height = 0, rowWidth = 0, rowHeight = 0;
			for (Component c : target.getComponents()) {
				if (!c.isVisible())
					continue;
				Dimension d = c.getPreferredSize();
				// rowWidth > 0 lets a component wider than maxWidth start its own row instead of
				// leaving an empty one.
				if (rowWidth > 0 && rowWidth + getHgap() + d.width > maxWidth) {
					width = Math.max(width, rowWidth);
					height += rowHeight + getVgap();
					rowWidth = rowHeight = 0;
				}
				rowWidth += (rowWidth > 0 ? getHgap() : 0) + d.width;
				rowHeight = Math.max(rowHeight, d.height);
			}
			width = Math.max(width, rowWidth);
			height += rowHeight;
			return new Dimension(width + insets.left + insets.right + 2 * getHgap(),
					height + insets.top + insets.bottom + 2 * getVgap());
		}
	}
}
