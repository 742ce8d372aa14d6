package editor;

import com.talvitec.gui.Main;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.RootPaneContainer;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Builds a window's or panel's components from an XML file on the class path. The root element
 * stands for the target, each child element for a component: a Swing class name ("JPanel", or a
 * full name such as "com.talvitec.gui.ModePanel"), or one of menubar, menu, item, check, toolbar,
 * button, toggle, separator. Attributes: name (found by find() and set into the target's field of
 * that name and type), action (binds the target's field named so plus "Action"), constraints (given to the
 * parent's add, or the tab title in a tabbed pane), layout (border, flow, x, y), border (a number
 * of pixels or a title); any other attribute x calls setX. Buttons and menus take their label, tip,
 * mnemonic and icon from the talvitec bundle, under the action's name, overridden by the element's.
 */
public final class XmlInserter {
	/**
	 * Every named element, reachable through find whether or not the target has a field for it.
	 */
	private final Map<String, Object> found = new HashMap<String, Object>();
	/**
	 * Replaced by every call to insert.
	 */
	private Object target;

	public XmlInserter() {
	}

	public XmlInserter(Object target) {
		this.target = target;
	}

	public static boolean isMacOSX() {
		// os.name is always set by the JVM.
		return System.getProperty("os.name").startsWith("Mac OS X");
	}

	public final Object find(String name) {
		return found.get(name);
	}

	public final void insert(String resource, Object target) {
		this.target = target;
		// The system class loader is used, so the resource must be on the class path; a missing
		// one gives null and the parse fails.
		try (InputStream in = ClassLoader.getSystemResourceAsStream(resource)) {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			// The root configures the target itself; only its children become new components.
			configure(target, root);
			addChildren(target, root);
		} catch (Exception e) {
			// Every failure, from parsing or reflection, is wrapped with the resource name.
			throw new RuntimeException(resource + ": " + e, e);
		}
		// Packed after all children are added, so the dialog fits them.
		if (target instanceof JDialog)
			((JDialog) target).pack();
	}

	private void addChildren(Object parent, Element element) throws Exception {
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				Element child = (Element) n;
				Object c = create(child.getTagName(), parent);
				// Tool bar buttons take no focus, so the edit actions keep acting on the text field.
				if (parent instanceof JToolBar)
					((Component) c).setFocusable(false);
				// A child is configured and filled before it is added to its parent.
				configure(c, child);
				addChildren(c, child);
				add(parent, (Component) c, child.getAttribute("constraints"));
			}
		}
	}

	private static Object create(String tag, Object parent) throws Exception {
		switch (tag) {
		case "menubar": return new JMenuBar();
		case "menu": return new JMenu();
		case "item": return new JMenuItem();
		case "check": return new JCheckBoxMenuItem();
		case "toolbar": return new JToolBar();
		case "button": return new JButton();
		case "toggle": return new JToggleButton();
		// A separator takes the kind its parent needs, tool bar or menu.
		case "separator": return parent instanceof JToolBar ? new JToolBar.Separator() : new JPopupMenu.Separator();
		// A tag without a dot is a javax.swing class; either way it needs a public constructor
		// without arguments.
		default: return Class.forName(tag.indexOf('.') < 0 ? "javax.swing." + tag : tag).getConstructor().newInstance();
		}
	}

	private void add(Object parent, Component c, String constraints) {
		// A menu bar goes to the target's root pane wherever it stands, so the target must then be
		// a RootPaneContainer.
		if (c instanceof JMenuBar)
			((RootPaneContainer) target).getRootPane().setJMenuBar((JMenuBar) c);
		else if (parent instanceof JScrollPane)
			((JScrollPane) parent).setViewportView(c);
		else if (parent instanceof JMenu)
			((JMenu) parent).add(c);
		else
			container(parent).add(c, constraints.isEmpty() ? null : constraints);
	}

	private static Container container(Object c) {
		// Windows and dialogs take their children in the content pane.
		return c instanceof RootPaneContainer ? ((RootPaneContainer) c).getContentPane() : (Container) c;
	}

	private void configure(Object c, Element element) throws Exception {
		String name = element.getAttribute("name"), action = element.getAttribute("action");
		if (!name.isEmpty()) {
			((Component) c).setName(name);
			found.put(name, c);
			// The nearest class declaring the name wins; if that field's type does not fit,
			// nothing is set.
			for (Class<?> k = target.getClass(); k != null; k = k.getSuperclass()) {
				try {
					Field f = k.getDeclaredField(name);
					if (f.getType().isInstance(c)) {
						// setAccessible lets private fields be filled.
						f.setAccessible(true);
						f.set(target, c);
					}
					break;
				} catch (NoSuchFieldException e) {
				}
			}
		}
		if (!action.isEmpty()) {
			// The field must be public; getField also finds it in supertypes of the target's
			// class.
			Action a = (Action) target.getClass().getField(action + Main.actionSuffix).get(target);
			c.getClass().getMethod("setAction", Action.class).invoke(c, a);
		}
		if (c instanceof AbstractButton) {
			// The name's bundle entries come after the action's and so override them; an empty key
			// looks up the bare suffixes.
			label((AbstractButton) c, action);
			label((AbstractButton) c, name);
		}
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			String a = attributes.item(i).getNodeName(), v = attributes.item(i).getNodeValue();
			// layout, border, name, action and constraints are handled here; every other attribute
			// goes to a setter.
			if (a.equals("layout"))
				container(c).setLayout(layout(v, container(c)));
			else if (a.equals("border"))
				((JComponent) c).setBorder(v.matches("\\d+") ? BorderFactory.createEmptyBorder(Integer.parseInt(v),
						Integer.parseInt(v), Integer.parseInt(v), Integer.parseInt(v)) : BorderFactory.createTitledBorder(v));
			else if (!a.equals("name") && !a.equals("action") && !a.equals("constraints"))
				set(c, a, v);
		}
	}

	private static void label(AbstractButton b, String key) {
		String label = Main.getString(key + Main.labelSuffix), tip = Main.getString(key + Main.tipSuffix);
		String mnemonic = Main.getString(key + Main.mnemonicSuffix), image = Main.getString(key + Main.imageSuffix);
		if (label != null)
			b.setText(label);
		if (tip != null)
			b.setToolTipText(tip);
		if (mnemonic != null)
			b.setMnemonic(KeyEvent.getExtendedKeyCodeForChar(mnemonic.charAt(0)));
		if (image != null)
			b.setIcon(new ImageIcon(ClassLoader.getSystemResource(image)));
	}

	private static LayoutManager layout(String name, Container c) {
		switch (name) {
		case "border": return new BorderLayout();
		// Flow layout is left-aligned.
		case "flow": return new FlowLayout(FlowLayout.LEFT);
		// BoxLayout needs the container it lays out, hence c.
		case "x": return new BoxLayout(c, BoxLayout.X_AXIS);
		case "y": return new BoxLayout(c, BoxLayout.Y_AXIS);
		default: throw new IllegalArgumentException("layout " + name);
		}
	}

	/** Calls setX(value), the value read as the parameter's type asks; int also takes a constant's name. */
	private static void set(Object c, String attribute, String value) throws Exception {
		// An attribute "toolTipText" calls setToolTipText.
		String setter = "set" + Character.toUpperCase(attribute.charAt(0)) + attribute.substring(1);
		for (Method m : c.getClass().getMethods()) {
			// Of the one-argument setters, the first found with a handled type is used; the order
			// of getMethods is not fixed.
			if (m.getName().equals(setter) && m.getParameterCount() == 1) {
				Class<?> t = m.getParameterTypes()[0];
				if (t == String.class)
					m.invoke(c, value);
				else if (t == boolean.class)
					m.invoke(c, Boolean.valueOf(value));
				else if (t == int.class)
					m.invoke(c, value.matches("-?\\d+") ? Integer.parseInt(value) : c.getClass().getField(value).getInt(null));
				else if (t == double.class)
					m.invoke(c, Double.valueOf(value));
				else if (t == Dimension.class)
					m.invoke(c, new Dimension(Integer.parseInt(value.split(",")[0]), Integer.parseInt(value.split(",")[1])));
				else if (t == Object.class)
					m.invoke(c, value.matches("-?[\\d.]+") ? Double.valueOf(value) : value);
				else
					continue;
				return;
			}
		}
		// Also reached when setters of that name exist but none takes a handled type.
		throw new IllegalArgumentException(c.getClass().getName() + " has no " + setter);
	}
}
