/*
 * Paints a fixed-height header strip above a message chart, with each process's name centered over
 * that process's column. The header's preferred width follows the chart's preferred width. paint
 * fills the clip and draws the bottom rule. It stops there when there is no system or the trace is
 * missing or empty; otherwise it makes sure the chart layout exists before using its column
 * positions.
 */
package editor;

import com.talvitec.gui.simulator.JMSCLog;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

public final class JMSCHeader extends JComponent {
    
	private static final Color headerBackground;
    private static final Color headerTextColor;
    private JMSCLog log;
    private Font headerFont;
   
    static {
        headerBackground = new Color(230, 230, 230);
        headerTextColor = new Color(49, 101, 255);
    }
    
    public JMSCHeader(JMSCLog log) {
        this.log = log;
        this.headerFont = new Font(JMSCLog.headerFontName, JMSCLog.headerFontStyle, JMSCLog.headerFontSize);
    }
    
    @Override
    public final Dimension getPreferredSize() {
        return new Dimension(this.log.chart.getPreferredSize().width, JMSCLog.headerHeight);
    }
    
    @Override
    public final void paint(Graphics g) {
    	revalidate();
        Rectangle r;
        g.setColor(headerBackground);
        g.fillRect((r = g.getClipBounds()).x, r.y, r.width, r.height);
        g.setColor(Color.black);
        g.drawLine(r.x, JMSCLog.headerHeight - 1, r.x + r.width, JMSCLog.headerHeight - 1);
        TalvitecSystem sys = this.log.getSystem();
        if (this.log.trace == null || sys == null || this.log.trace.getSize() == 0) {
            return;
        }
        if (!this.log.chart.layoutReady) {
            // The column positions come from the chart's layout, so the layout is computed here
            // first if it is not ready.
            this.log.chart.computeLayout(g);
        }
        int n;
        n = sys.getNoOfProcesses();
        g.setColor(JMSCHeader.headerTextColor);
        g.setFont(this.headerFont);
        for (int i = 0; i < n; ++i) {
            String procName;
            // Centering works as x = 1 + left + (width - textWidth) / 2. For example, left 100,
            // width 80 and a 40-pixel name give x = 121. The text baseline sits at 13.
            g.drawString(procName = sys.getProcess(i).getName(), 1 + this.log.chart.processLeft[i] + (this.log.chart.processWidths[i] - MscPanel.stringWidth(g, procName)) / 2, 13);
        }
    }
}
