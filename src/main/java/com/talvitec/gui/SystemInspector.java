package com.talvitec.gui;

import com.talvitec.engine.Engine;
import com.talvitec.engine.EngineException;
import com.talvitec.engine.EngineStub;
import com.talvitec.gui.editor.PTEditorTrimmer;
import com.talvitec.gui.simulator.JMSCLog;
import com.talvitec.gui.simulator.Simulator;
import com.talvitec.gui.verifier.Verifier;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.InsertElementCommand;
import com.talvitec.model.core2.PrototypeDocument;
import com.talvitec.model.core2.Template;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.ToolTipManager;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

import editor.AboutAction;
import editor.AddTemplateAction;
import editor.CheckSyntaxAction;
import editor.ConvertSyntaxAction;
import editor.DeferredTaskQueue;
import editor.DeleteTemplateAction;
import editor.DocumentHolder;
import editor.EditorPanel;
import editor.EngineConnection;
import editor.EngineSystemCheckTask;
import editor.EngineTask;
import editor.EngineUpdateTask;
import editor.ExitAction;
import editor.FileChooser;
import editor.FocusAwareActions;
import editor.HyperlinkHandler;
import editor.ImportTemplateAction;
import editor.LicenseConstants;
import editor.LicenseListener;
import editor.LicenseManager;
import editor.LoadFromEditorAction;
import editor.NameListener;
import editor.NewSystemAction;
import editor.OpenSystemAction;
import editor.QuitAction;
import editor.RedoAction;
import editor.SaveResultCallback;
import editor.SaveSystemAction;
import editor.SaveSystemAsAction;
import editor.SaveTask;
import editor.ShowLabelsAllAction;
import editor.ShowLabelsNoneAction;
import editor.ShowOverviewAction;
import editor.SyntaxErrorCallback;
import editor.SystemBuildCallback;
import editor.TabChangeListener;
import editor.TaskRunner;
import editor.TemplateChooserDialog;
import editor.TemplateCollector;
import editor.UndoAction;
import editor.WindowCloseListener;
import editor.XmlInserter;
import editor.ZoomInAction;
import editor.ZoomListener;
import editor.ZoomOutAction;
import editor.ZoomTo100Action;
import editor.ZoomTo150Action;
import editor.ZoomTo200Action;
import editor.ZoomTo25Action;
import editor.ZoomTo50Action;
import editor.ZoomTo63Action;
import editor.ZoomTo75Action;
import editor.ZoomToFitAction;

/**
 * Main gui window containing the editor, simulator and verifier.
 */

public class SystemInspector extends JFrame implements LicenseListener {

    //Document loaded in the editor
    //System held by the simulator / verifier
	private DocumentHolder currentDocument = new DocumentHolder();
    private DocumentHolder system = new DocumentHolder();

    private ZoomListener zoomListener = new ZoomListener(this);



    // Components in system inspector
    private PTEditorTrimmer editor = new PTEditorTrimmer(this, currentDocument);//Keep edited Document in panel
	private EditorPanel current;
	
	/**
	 * The simulator shares the system holder, so it sees every system set by engine tasks.
	 */
	private Simulator simulator = new Simulator(this, system);
	private Verifier verifier = new Verifier(this);
    // File choosers
    private FileChooser loadFile;
    private FileChooser saveFile;
    private FileChooser importFile;
    // Localization
    private static ResourceBundle locale = ResourceBundle.getBundle("locale.SystemInspector");
    /* Set to currentDocuments version when saving/loading. Used to detect
       changes in the editor document for saving purposes */
    private int fileVersion;
    /* Set to currentDocuments version when updating system. Used to detect
       changes in the editor document for updating the simulator/verifiers
       screen and valid moves */
    private int engineVersion;
	private JTabbedPane tabs;
	/**
	 * Tab indices in the tabbed pane.
	 */
	private final int EDITOR = 0;
	private final int SIMULATOR = 1;
	private final int VERIFIER = 2;

    private HelpBroker hb;

    // Update deferring structures
    // Used to fetch the engine system
	private Engine engine;
	public ExecutorService executor;

	public JCheckBoxMenuItem showGuardItem;
	public JCheckBoxMenuItem showSelectionItem;
	public JCheckBoxMenuItem showSyncItem;
	public JCheckBoxMenuItem showUpdateItem;
	public JCheckBoxMenuItem showInvariantItem;



    // Actions
	public AbstractAction undoAction=new UndoAction(this);
	public AbstractAction redoAction=new RedoAction(this);
	public AbstractAction convertAction=new ConvertSyntaxAction(this);
	public AbstractAction helpAction=new ShowOverviewAction(this);
	public AbstractAction aboutAction=new AboutAction(this);
	
    //File actions 
	public AbstractAction newSystemAction=new NewSystemAction(this);
	public AbstractAction openSystemAction=new OpenSystemAction(this);
	public AbstractAction saveSystemAction=new SaveSystemAction(this);
	public AbstractAction saveSystemAsAction=new SaveSystemAsAction(this);
	public AbstractAction checkSyntaxAction=new CheckSyntaxAction(this);
	public AbstractAction loadFromEditorAction=new LoadFromEditorAction(this);
	public AbstractAction exitAction=new ExitAction(this);
	public AbstractAction quitAction=new QuitAction(this);
	
    // Templates
	public AbstractAction addTemplateAction=new AddTemplateAction(this);
	public AbstractAction deleteTemplateAction=new DeleteTemplateAction(this);
	public AbstractAction importTemplateAction=new ImportTemplateAction(this);
	
	//Zoom actions
	public AbstractAction zoomToFitAction=new ZoomToFitAction(this);
	public AbstractAction zoomTo200Action=new ZoomTo200Action(this);
	public AbstractAction zoomTo150Action=new ZoomTo150Action(this);
	public AbstractAction zoomTo100Action=new ZoomTo100Action(this);
	public AbstractAction zoomTo75Action=new ZoomTo75Action(this);
	public AbstractAction zoomTo63Action=new ZoomTo63Action(this);
	public AbstractAction zoomTo50Action=new ZoomTo50Action(this);
	public AbstractAction zoomTo25Action=new ZoomTo25Action(this);
	
    // Zoom in/out
	public AbstractAction zoomInAction=new ZoomInAction(this);
	public AbstractAction zoomOutAction=new ZoomOutAction(this);
	public AbstractAction showLabelsAllAction=new ShowLabelsAllAction(this);
	public AbstractAction showLabelsNoneAction=new ShowLabelsNoneAction(this);

    // Editor actions
	public AbstractAction gridOnAction=editor.gridOnAction;
	public AbstractAction snapAction=editor.snapAction;
	public AbstractAction coarserAction=editor.coarserAction;
	public AbstractAction tighterAction=editor.tighterAction;
	public AbstractAction snapifyAction=editor.snapifyAction;
	public AbstractAction selectToolAction=editor.selectToolAction;
	public AbstractAction transitionToolAction=editor.transitionToolAction;
	public AbstractAction locationToolAction=editor.locationToolAction;
	public AbstractAction nailToolAction=editor.nailToolAction;
	public AbstractAction saveTemplateToPostScriptAction=editor.saveTemplateToPostScriptAction;
	public AbstractAction showLabelsAction=editor.showLabelsAction;

	/**
	 * simulator is also declared earlier, so its actions exist at this point.
	 */
	public AbstractAction viewProcessesAction=simulator.viewProcessesAction;
	public AbstractAction viewVariablesAction=simulator.viewVariablesAction;
	public AbstractAction viewFullDBMAction=simulator.viewFullDBMAction;

	
	// Verifier actions: new, open, save and save as.
	public AbstractAction newQueriesAction=verifier.newQueriesAction;
	public AbstractAction openQueriesAction=verifier.openQueriesAction;
	public AbstractAction saveQueriesAction=verifier.saveQueriesAction;
	public AbstractAction saveQueriesAsAction=verifier.saveQueriesAsAction;


    // Focus aware cut/copy/paste/select all actions
    private FocusAwareActions cap = new FocusAwareActions();
	
	/**
	 * The cut, copy and paste actions act on the component that has focus.
	 */
	public Action cutAction = cap.cutAction;
	public Action copyAction = cap.copyAction;
	public Action pasteAction = cap.pasteAction;
	public Action selectAllAction = cap.selectAllAction;
	EventListener nameListener;


    /**
     * Sets up help, tooltips, icons, the gui layout, the file choosers and
     * the engine connection.
     */
    public SystemInspector() {
        nameListener = new NameListener(this);

        URL url = HelpSet.findHelpSet(null, "com/talvitec/resource/help/help.hs");
        HelpSet hs = null;
        try {
            hs = new HelpSet(null, url);
        } catch (HelpSetException e) {
            throw new RuntimeException(e);
        }
        hb = hs.createHelpBroker();

        //Setup ToolTipManger
        ToolTipManager ttm = ToolTipManager.sharedInstance();
        // Tooltips stay visible for 100000 ms (100 s) instead of the short default.
        ttm.setDismissDelay(100000);
        final String[] sizes = {"16x16", "24x24", "32x32", "48x48", "64x64", "96x96", "128x128"};
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        final String version = System.getProperty("java.version");
        // The Java version is compared as a string; older runtimes get a single 16x16 icon, newer
        // ones the full list of sizes.
        if (version.compareTo("1.6") < 0)
            this.setIconImage(toolkit.createImage(ClassLoader.getSystemResource("com/talvitec/resource/images/icon-16x16-flat.png")));
        else {
            ArrayList<Image> icons = new ArrayList<Image>();
            for (int i = 0; i < sizes.length; i++)
                icons.add(toolkit.createImage(ClassLoader.getSystemResource("com/talvitec/resource/images/icon-" + sizes[i] + ".png")));
            this.setIconImages(icons);
        }

        // A single worker thread runs engine tasks one at a time, in the order they are submitted.
        // So a check or update never overlaps a save.
        executor = Executors.newSingleThreadExecutor();

        // Fetch gui via XmlInserter
        XmlInserter insert = new XmlInserter(this);

        // The menu and tool bar layout is loaded from XML, with a separate file on Mac OS X.
        insert.insert(XmlInserter.isMacOSX() ?
                "xml/SystemInspector_mac.xml":"xml/SystemInspector.xml",this);

        this.setVisible(true);

        ((JPanel)insert.find("editor")).add(editor, BorderLayout.CENTER);
        ((JPanel)insert.find("simulator")).add(simulator, BorderLayout.CENTER);
        ((JPanel)insert.find("verifier")).add(verifier, BorderLayout.CENTER);
      

        verifier.setOptionsMenu((JMenu)insert.find("options"));
		tabs.addChangeListener(new TabChangeListener(this));
		
		/*Set Editor state as current step in gui initialization */ 
		current = editor;
		current.addPropertyChangeListener(zoomListener);
		current.activate();
		setZoomActionsEnabled(current.canZoom);
		setZoomToFitEnabled(current.canZoomToFit);
		
		loadFile = new FileChooser(this);
        // All three choosers accept .ta, .xta and .xml files.
        loadFile.setFilter("ta,xta,xml", "TALVITEC System", true);
        saveFile = new FileChooser(this);
        saveFile.setFilter("ta,xta,xml", "TALVITEC System", true);
        importFile = new FileChooser(this);
        importFile.setFilter("ta,xta,xml", "TALVITEC System", true);

		DeferredTaskQueue.enqueue(this);
		
		addWindowListener(new WindowCloseListener(this));
		
		// Connection settings come from Main: native only means local, server only means server,
		// otherwise both.
		engine = new EngineConnection(this);
		engine.setServerPath(Main.enginePath + Main.engineName);
		engine.setServerPort(Main.serverPort);
		engine.setServerHost(Main.serverHost);
		engine.setConnectionMode(Main.nativeOnly ? EngineStub.LOCAL : (Main.serverOnly ? EngineStub.SERVER : EngineStub.BOTH));		
    }

    

    /**
     * Commits pending edits in the editor and returns the edited document.
     * @return return the Document of the Current editor
     */

    private Document getDocument() {
		// Pending edits in the text and the process and parameter fields are committed first, so
		// the returned document includes them.
		editor.textEditor.commitText();
		editor.processField.updateElement();
		editor.parameterField.updateElement();
		return (Document) currentDocument.value;
	}

    /**
     * Get a copy of the Document loaded in the editor. The document sent to the
     * engine is always a copy of the current one. This ensures that the document
     * used by the simulator/verifier can't  be tampered with from commands
     * to the editor.
     *
     *
     * @return Copy of the document loaded in the editor
     */
	public final Document getDocumentCopy() {
		try {
			// Get document and set prototype to empty. Else references to
			// components and borders would be cloned into it.
			Document document = (Document)getDocument().clone();
			document.setPrototype(new PrototypeDocument());
			return document;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

    /**
     * Save the given document. Documents saved as .xta are first validated
     * with the engine.
     *
     * @param filename name of file
     * @param document document to save
     */
    private void saveDocument(String filename, Document document) {
        String message = locale.getString("si_saveErrorMessage");
        final String validationExtension = ".xta";
        // Only names ending in .xta, in any letter case, are checked with the engine; other names
        // count as error free. "model.XTA" is validated, "model.xml" is not.
        boolean noErrors = !filename.toUpperCase().endsWith(validationExtension.toUpperCase()) || validateDocument(document);

        // The file is written even when validation found errors; the result is only passed on to
        // the callback.
        document.save(filename);
        // The result is reported on the event dispatch thread, because this method can run inside
        // the task executor.
        EventQueue.invokeLater(new SaveResultCallback(this,filename,document,noErrors,message));
    }

    /**
     * Loads an talvitec system and insert it into the editor. Will also open the
     * query file if it exists. Finally checks the system with the engine for
     * syntax errors.
     *
     * @param url of the system to load
     */
	public final void loadSystem(URL url) throws IOException {
		// The engine is disconnected and the held system cleared before loading, so the simulator
		// and verifier never keep the old system next to the new document.
		engine.disconnect();
		system.set(null);
		loadDocument(url);
		// This runs after loadDocument, so the copy sent to the engine is the newly loaded
		// document.
		checkEngineSystem();
		try {
			String str = url.toString();
			// The query file shares the model's base name: ".../model.xml" gives ".../model.q". If
			// the URL has no dot, substring throws; that and any load failure are ignored, and the
			// old queries stay.
			verifier.loadQueries(new URL(str.substring(0, str.lastIndexOf(".")) + ".q"));
		} catch (Exception e) {			
		}
        // Change the working directory to the loaded file's path, if a file
        // is loaded. If no file's parent directory is found, we use the current
        //working directory.
        if (url.getProtocol().equals("file")) {
            File file = new File(url.getPath()).getAbsoluteFile();
            // getParent returns null for a root path, so "." is used instead.
            String parent = file.getParent();
            Main.currentDir = (parent != null) ?  parent : ".";

        }



		
	}

    /**
     * Save the edited system, asking for a file name when needed, and save
     * the queries of the verifier.
     *
     * @param saveAs always ask for a file name (save as)
     * @param inCallingThread save in the calling thread instead of the task executor
     * @return true if the saving succeeded.
     */


 private boolean saveSystem(boolean saveAs, boolean inCallingThread) {
        try {
            // The current system name is offered as the default file name.
            String name=getDocument().getPropertyValue("#name").toString();

             saveFile.setSelectedFile(name);
            // The dialog is shown for save as, when the name is only the prototype default rather
            // than a local property, or when the file is missing or read-only.
            if (saveAs || !getDocument().isPropertyLocal("#name") || !saveFile.fileExists() || !saveFile.canWrite()) {
                // The preset name is cleared so the dialog starts without a selection.
                saveFile.setSelectedFile(null);
                // Cancelling the dialog aborts the save, and the queries are not saved either.
                if (!saveFile.showSaveDialog(locale.getString("si_saveSystemAs"), "xml"))
                    return false;
            }

            // When true the save finishes before this method returns; otherwise a SaveTask is
            // queued on the executor.
            if(inCallingThread)
            {
                // A copy is saved so later edits cannot change what is written.
                saveDocument(saveFile.getPath(), this.getDocumentCopy());
            }
            else
            {
                this.executeTask(new SaveTask(this, saveFile.getPath(), getDocumentCopy()));
            }
            // The queries follow the same mode: save as asks for a query file too.
            if (saveAs)
                verifier.saveQueriesAs();
            else
                verifier.saveQueries();
            return true;

        } catch (Exception exception) {
            Main.infoError.show(exception.toString());
            return false;
        }

        
    }

    

    /**
     * Save unsaved changes before closing. Yes saves, No doesn't save and Cancel aborts the
     * operation calling this check.
     *
     * @return boolean which says if it is ok to continue - ie. if changes was saved.
     */
	private boolean checkUnsavedChanges() {
        Document d = getDocument();
        // Changes are detected by comparing the document version with the version recorded at the
        // last save or load.
        if (d != null && fileVersion != d.getVersion()) {
            Object[] options = {
                locale.getString("si_saveOptions_save"),
                locale.getString("si_saveOptions_dontSave"),
                locale.getString("si_saveOptions_cancel") };
            switch(JOptionPane.showOptionDialog(this,
                locale.getString("si_unsavedMessage"),
                locale.getString("si_saveSystem"),
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                null))
            {
                case JOptionPane.YES_OPTION:
                	// The save is synchronous, so it completes before the caller closes or exits.
                	return saveSystem(false,true);
                    
                // Cancel and closing the dialog both abort the caller's operation; "don't save"
                // falls through and returns true.
                case JOptionPane.CANCEL_OPTION:
                case JOptionPane.CLOSED_OPTION:
                    return false;
                    
            }        
        }
        return true;
    }

	
	 /**
     * Set the system name property.
     * @param name of the model
     */
	private void setSystemName(String name) {
        getDocument().setProperty("#name", name);
    }

    /**
     * Create the prototype document used for saving and loading models. Sets
     * the default document properties and listens to changes of the name.
     *
     * @return prototype document for models
     */

    final public PrototypeDocument createPrototypeDocument() {
        PrototypeDocument document = new PrototypeDocument();
        // A flat list read as alternating property name and value, for example "#name" with
        // "<Untitled>".
        Object [] props = {"#tree.label", "#tree.caption", "#tree.caption", locale.getString("si_tree_project"),
                "declaration:#tree.label", "#tree.caption", "declaration:#tree.caption", locale.getString("si_tree_declarations"),
                "#name", "<Untitled>",
                "system:#tree.label", "#tree.caption", "system:#tree.caption", locale.getString("si_tree_systemDeclarations"),
                "#template/#tree.label", "name", "#template/declaration:#tree.label", "#tree.caption",
                "#template/declaration:#tree.caption", locale.getString("si_tree_declarations")};
        document.setProperties(props);
        // Changes to the name are reported to nameListener.
        document.getProperty("#name").addListener(nameListener);        
        return document;
    }

    /**
     * Loads a the document at the given url into the editor. Sets the name
     * and updates the fileVersion for the new editor document.
     * @param url to file containing xml system from
     */
	private void loadDocument(URL url) throws IOException {
        PrototypeDocument prototype = createPrototypeDocument();
        Document document = prototype.load(url);
        currentDocument.set(document);
        // The system name becomes the file part of the URL.
        setSystemName(url.getFile());
        // The file version is recorded right after loading, so a freshly loaded document counts as
        // unsaved only after an edit.
        fileVersion = document.getVersion();
        // -1 marks the engine copy as stale, so shouldUpdateSystem returns true without asking the
        // user and the next update always runs.
        engineVersion = -1;
		// Each loaded document starts at 100% zoom.
		editor.setZoom(1.0);
    }

    /**
     * Create a new system in the editor from the bundled default.xml, reset
     * the zoom to 100% and connect to the engine.
     */
	public final void newSystem() {
		try {
			engine.disconnect();
			system.set(null);
			verifier.clearQueries();
			loadDocument(ClassLoader.getSystemResource(Main.DEFAULT_NEW_SYSTEM));
			setSystemName(null);
			// A fresh default system counts as already in sync with the engine, so no update is
			// asked for until the user edits it.
			engineVersion = fileVersion;
			editor.setZoom(1.0);
			engine.connect();
		} catch (IOException e) {
			Main.infoError.show(e.getMessage());
		} catch (EngineException e) {
			Main.infoError.show(e.getMessage());
		}
	}

    /**
     * Let the user choose templates of the given document and insert copies
     * of them into the edited document.
     */
    public final void importTemplates(Document source) {
        Vector<Template> templates = new Vector<Template>();
        Vector labels = new Vector();
        // The collector fills templates and labels in step, so index i refers to the same template
        // in both.
        source.acceptSafe(new TemplateCollector(this, templates, labels));

        // Every entry starts unselected; the dialog marks the chosen ones.
        boolean [] selection = new boolean[templates.size()];
        String [] labelArray = (String []) labels.toArray(new String[templates.size()]);

        try {
            if (TemplateChooserDialog.choose(this,
                    locale.getString("si_chooseTemplates"), labelArray, selection)) {
                Vector commands = new Vector();
                for (int i = 0; i < selection.length; i++) {
                    if (selection[i]) {
                        // A clone is inserted, so the source document's template is never moved or
                        // changed.
                        Template template = (Template) templates.get(i).clone();
                        template.importInto(getDocument());
                        // Each template is appended after the current last element.
                        commands.add(new InsertElementCommand(getDocument(),getDocument().getLast(), template));
                    }
                }
                // All inserts go through the document in one execute call. An empty selection
                // executes an empty array.
                getDocument().execute( (Command[])commands.toArray(
                    new Command[commands.size()]));
            }
        } catch (CloneNotSupportedException exe) {
            // Templates are expected to be cloneable; with assertions disabled a failure leaves
            // the document unchanged.
            assert false;
        }
    }

    /**
     * Determines if the system needs to be updated or not. Not if we are
     * already up to date or don't want to update.
     *
     * @return, true if the system needs to be updated -  otherwise false.
     */
    public final boolean shouldUpdateSystem() {
        String message = locale.getString("si_shouldUpdateSystemMessage");
        // An update is needed only when the document version differs from the version last sent to
        // the engine. If engineVersion is -1 it runs without asking; otherwise the user must
        // confirm.
        if(getDocument().getVersion() != engineVersion &&
                (engineVersion == -1 || Main.choiceError.confirm(message)))
            return true;
        else return false;
    }

    /**
     * Update system held by simulator / verifier with the one in the current editor.
     * Engine update is done in a separate thread. This method should only
     * be used if an update is needed.
     */
	private void updateEngineSystem() {
        Document document = getDocumentCopy();
        executeTask(new EngineUpdateTask(this, document));
	}

    /**
     * Build system and return it. Also check for syntax errors.
     * @param  document to build system from
     * @return talvitecSystem build from document. Null if syntax errors
     */

    public final TalvitecSystem buildSystem(Document document){
        Vector errors = new Vector();
        // This engine call may block, so it is meant to run from tasks on the executor; errors are
        // filled in by the engine.
        TalvitecSystem talvitecSystem = engine.getSystem(document, errors);

        // Errors and the built system are passed to the event dispatch thread for display.
        EventQueue.invokeLater(new SystemBuildCallback(this,errors,talvitecSystem,document));

        return talvitecSystem;
    }

    /**
     * Check a copy of the edited system with the engine in the task executor.
     */
	private void checkEngineSystem() {
        Document document = getDocumentCopy();
        executeTask(new EngineSystemCheckTask(this, document));
	}

    /**
     * Validate the document by trying to build it with the engine.
     *
     * @param doc to validate
     * @return true if no syntax errors - otherwise false
     */
    private boolean validateDocument(Document doc) {
            Vector errors = new Vector();
            TalvitecSystem system = engine.getSystem(doc, errors);
            EventQueue.invokeLater(new SyntaxErrorCallback(this,errors));
            // A null system means the engine reported errors.
            return (system != null);
    }

    /**
     * Get the engine used by both simulator and verifier.
     * @return the engine
     */
	public final Engine getEngine() {
		return engine;
	}

    /**
     * Runs the task in the task executer
     * @param task the task to run
     */
	public final void executeTask(EngineTask task) {
		// Every engine task is wrapped in a TaskRunner and queued on the single executor thread.
		executor.execute(new TaskRunner(this, task));
	}

    /**
     * @return the verifier
     */
	public final Verifier getVerifier() {
		return verifier;
	}

    /**
     * @return the simulator
     */
	public final Simulator getSimulator() {
		return simulator;
	}

	/** @return the system held by the simulator and verifier */
	public final TalvitecSystem getTalvitecSystem() {
		return (TalvitecSystem)system.value;
	}
	
    /**
     * Set zoom related actions to enabled/disabled.
     * @param enabled are the settings enabled or disabled
     */
	public final void setZoomActionsEnabled(boolean enabled) {
		zoomTo200Action.setEnabled(enabled);
		zoomTo150Action.setEnabled(enabled);
		zoomTo100Action.setEnabled(enabled);
		zoomTo75Action.setEnabled(enabled);
		zoomTo63Action.setEnabled(enabled);
		zoomTo50Action.setEnabled(enabled);
		zoomTo25Action.setEnabled(enabled);	
		zoomInAction.setEnabled(enabled);
		zoomOutAction.setEnabled(enabled);
	}

    /**
     * Set zoom to fit to enabled/disabled settings.
     * @param enabled are the settings enabled or disabled
     */
	public final void setZoomToFitEnabled(boolean enabled) {
		zoomToFitAction.setEnabled(enabled);
	}

    /**
     * Implements the LicenseListener interface. Shows a dialog box with the
     * LicenseConstants license message and then exits if the license wasn't verified.
     *
     * @param manager license manager for current session
     */
    @Override
    public final void checkLicense(LicenseManager manager) {
        // Without a valid license the user may save changes and close the verifier, and the
        // application then exits whatever they choose.
        if (manager.getStatus() != LicenseConstants.STATUS_OK) {
            JOptionPane.showMessageDialog(null, manager.getStatus().toString()+"\n"+LicenseConstants.LICENSE_MESSAGE);
            if (checkUnsavedChanges()) {
                verifier.confirmClose();
            }
            System.exit(0);
        }
        // The licensee text begins with an HTML line break because it is shown inside HTML.
        Main.licensee=" to<br>"+manager.getLicenseInfo();
    }
 // Access to protected and private methods
    
    public static Document getEditedDocument(SystemInspector si)
    {
    	return si.getDocument();
    }
    
    public static void checkEngineSystem(SystemInspector si)
    {
    	si.checkEngineSystem();
    }

    public static HelpBroker getHelpBroker(SystemInspector si)
    {
    	return si.hb;
    }
    public static void showAboutDialog(SystemInspector applicationFrame)
    {
    	final String message = MessageFormat.format(locale.getString("si_aboutMessage"), Main.getAboutText());
    	JEditorPane ep = new JEditorPane("text/html", message);
		ep.setEditable(false);
		ep.setBackground(applicationFrame.getBackground());
		try {
			HTMLDocument doc = (HTMLDocument) ep.getDocument();
			StyleSheet styleSheet = doc.getStyleSheet();
			styleSheet.addRule("body{font-family:verdana,helvetica,arial,sans-serif;}");
			Desktop desktop = Desktop.getDesktop();
			// Links open in the browser only where the desktop supports browsing.
			if (Desktop.isDesktopSupported() && desktop.isSupported(Desktop.Action.BROWSE))
				ep.addHyperlinkListener(new HyperlinkHandler(applicationFrame, desktop, ep));
		} catch (Exception e) {}
		JOptionPane.showMessageDialog(applicationFrame, ep,
			locale.getString("si_aboutMessage_title"), JOptionPane.INFORMATION_MESSAGE,
			new ImageIcon(ClassLoader.getSystemResource("com/talvitec/resource/images/icon-64x64.png")));

    	
    }


	public static boolean checkUnsavedChanges(SystemInspector systemInspector) {
		return systemInspector.checkUnsavedChanges();
	}

	public static Verifier getVerifier(SystemInspector systemInspector) {
		return systemInspector.verifier;
	}
	public static FileChooser getLoadFile(SystemInspector systemInspector) {
		
		return systemInspector.loadFile;
	}
	public static ResourceBundle getResourceBundle()
	{
		return locale;
	}
	public static EditorPanel getCurrentEditor(SystemInspector systemInspector) {
	return systemInspector.current;
	}
	public static Simulator getSimulator(SystemInspector systemInspector) {
		
		return systemInspector.simulator;
	}
	public static void updateIfNeeded(SystemInspector systemInspector) {
	
	if(systemInspector.shouldUpdateSystem())
		systemInspector.updateEngineSystem();
		
	}
	public static boolean saveSystem(SystemInspector systemInspector,
			boolean saveAs, boolean c) {
		// The static entry point always saves in the calling thread.
		return systemInspector.saveSystem(saveAs, true);
		
	}
	public static Engine getEngine(SystemInspector systemInspector) {
		return systemInspector.engine;
		
	}
	public static void updateEngineSystem(SystemInspector systemInspector) {
		systemInspector.updateEngineSystem();
		
	}
	public static void exitApplication(SystemInspector systemInspector) {
		// The exit is aborted if the user cancels the unsaved changes dialog or the verifier
		// refuses to close.
		if (systemInspector.checkUnsavedChanges())
            if (systemInspector.verifier.confirmClose()) {

                JMSCLog.close();

              // The engine is disconnected before the process exits.
              systemInspector.engine.disconnect();

              System.exit(0);
            }
		
	}
	public static PTEditorTrimmer getEditor(SystemInspector systemInspector) {
		return systemInspector.editor;
		
	}
	public static FileChooser getImportFile(SystemInspector systemInspector) {
		return systemInspector.importFile;
		
	}
	public static ZoomListener getZoomListener(SystemInspector systemInspector) {
		return systemInspector.zoomListener;
		
	}
	public static JTabbedPane getTabs(SystemInspector systemInspector) {
		return systemInspector.tabs;
		
	}
	public static EditorPanel setCurrentEditor(SystemInspector systemInspector,
			EditorPanel selectedComponent) {
		// The new panel is stored and also returned.
		return systemInspector.current = selectedComponent;
		
	}
	public static void saveDocument(SystemInspector systemInspector,
			String name, Document document) {
		systemInspector.saveDocument(name, document);
		
	}
	public static void setSystemName(SystemInspector systemInspector,
			String name) {
		systemInspector.setSystemName(name);
		
	}
	public static int getFileVersion(SystemInspector systemInspector) {
		return systemInspector.fileVersion;
	}
	public static int setFileVersion(SystemInspector systemInspector, int version) {
		 // The stored value is also returned.
		 return systemInspector.fileVersion=version;
		
	}
	public static DocumentHolder getSystemHolder(SystemInspector systemInspector) {
		return systemInspector.system;
		
	}
	public static int setEngineVersion(SystemInspector systemInspector,
			int version) {
		// The engine version is set by tasks after an update, so that shouldUpdateSystem treats
		// the engine as up to date.
		return systemInspector.engineVersion=version;
		
	}
	public static boolean validateDocument(SystemInspector systemInspector,
			Document doc) {
		return systemInspector.validateDocument(doc);		
	}
}
