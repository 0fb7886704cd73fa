/*
 * Shows an about dialog built from application properties: title and icon, a homepage link, author
 * and organization details, and a dump of the JVM system properties. configureShell runs before
 * createDialogArea and creates the shell-owned resource manager that every createImage call uses,
 * so images can only be created from that point on. createDialogArea stacks its widgets with
 * FormLayout attachments, each row hanging from the bottom of the one above. Only an OK button is
 * shown, and the model field is just stored and returned.
 */
package jp.pelnono.mint.jface.dialog;

import java.util.ArrayList;
import java.util.List;

import jp.pelnono.mint.jface.MainApplication;
import jp.pelnono.mint.jface.dialog.base.BaseDialog;
import jp.pelnono.mint.jface.dialog.base.BaseDialogValidator;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AboutDialog extends BaseDialog {
	private Object model;
	
	/**
	 * Fixed shell size in pixels, applied in configureShell.
	 */
	private static final int WIDTH = 460;
	private static final int HEIGHT = 400;
	
	private Button okBtn;

	private Link link;
	/** 画像(ダイアログと共に破棄される) */
	private LocalResourceManager resources;
	private Text sysInfoTxt;
	private Text infoTxt;

	public AboutDialog(final MainApplication window) {
		super(window, null);
	}
	public AboutDialog(final MainApplication window, final BaseDialog dialog) {
		super(window, dialog);
	}

	protected void configureShell(Shell shell) {
		log.debug("");

		super.configureShell(shell);

		// The two property values are joined with no separator between them.
		shell.setText(window.getProp().getProperty("presen.main.title") + window.getProp().getProperty("presen.main.menu.about"));
		// Tying the manager to the shell disposes every image made through it when the shell is
		// disposed.
		resources = new LocalResourceManager(JFaceResources.getResources(), shell);
		shell.setImage(createImage("presen.icon.small"));
		
		shell.setSize(WIDTH, HEIGHT);

		// service...
		createService(); 
	}

	private void createService() {
	}

	/**
	 * Reads a classpath resource path from the named property, resolves it through the class
	 * loader and lets the resource manager create, and later dispose, the image.
	 */
	private Image createImage(final String propkey) {
		ImageDescriptor imgDesc = ImageDescriptor.createFromURL(this.getClass().getClassLoader().getResource(window.prop.getProperty(propkey)));
		return resources.createImage(imgDesc);
	}

	protected Control createDialogArea(final Composite parent) {
		log.debug("");
		
		setTitle(window.getProp().getProperty("presen.main.title"));
		setTitleImage(createImage("presen.main.menu.about.titleimage"));
		setMessage(createTitleMessage());
		
		final Composite c = (Composite) super.createDialogArea(parent);

		// This composite sits in the area from super with GridData, while its own children are
		// placed with FormLayout attachments.
		final Composite infoCmp = new Composite(c, SWT.NONE);
		final GridData infoCmpData = new GridData(GridData.FILL_BOTH);
		infoCmp.setLayoutData(infoCmpData);
		infoCmp.setLayout(new FormLayout());

		link = new Link(infoCmp, SWT.NONE);
		link.setText(createHPLink());
		// Fixed 18 pixel height; left at 0% and right at 100% stretch the row across the full
		// width.
		final FormData linkData = new FormData(SWT.DEFAULT, 18); 
		linkData.top = new FormAttachment(0, 0);
		linkData.left = new FormAttachment(0, 0);
		linkData.right = new FormAttachment(100, 0);
		link.setLayoutData(linkData);

        link.addSelectionListener(new SelectionListener() {
            @Override
			public void widgetDefaultSelected(SelectionEvent e) {
				log.debug("");
            }
            @Override
			public void widgetSelected(SelectionEvent e) {
				log.debug("e: " + e);
                // e.text carries the href of the clicked anchor, which is opened with the desktop's
                // default program for it.
                Program.launch(e.text);
            }
        });

		final Label infoLbl = new Label(infoCmp, SWT.NONE);
		final FormData infoLblData = new FormData(SWT.DEFAULT, 18); 
		// Attaching top to the link puts this label right below it, giving the order link, blank
		// spacer label, info text, system label, system text.
		infoLblData.top = new FormAttachment(link, 0);
		infoLblData.left = new FormAttachment(0, 0);
		infoLblData.right = new FormAttachment(100, 0);
		infoLbl.setLayoutData(infoLblData);
		infoLbl.setText("\n");

		infoTxt = new Text(infoCmp, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		final FormData infoTxtData = new FormData();
		infoTxtData.top = new FormAttachment(infoLbl, 0);
		// The info text ends at 70% of the composite height; for a 300 pixel composite it ends at
		// 210, the system label takes 210 to 228 and the system text fills 228 to 300.
		infoTxtData.bottom = new FormAttachment(70, 0);
		infoTxtData.left = new FormAttachment(0, 0);
		infoTxtData.right = new FormAttachment(100, 0);
		infoTxt.setLayoutData(infoTxtData);
		infoTxt.setEditable(false);
		String message = createInfoMessage();
		infoTxt.setText(message);
		
		final Label sysInfoLbl = new Label(infoCmp, SWT.NONE);
		final FormData sysInfoLblData = new FormData(SWT.DEFAULT, 18); 
		sysInfoLblData.top = new FormAttachment(infoTxt, 0);
		sysInfoLblData.left = new FormAttachment(0, 0);
		sysInfoLblData.right = new FormAttachment(100, 0);
		sysInfoLbl.setLayoutData(sysInfoLblData);
		sysInfoLbl.setText("システム情報:\n");

		// No WRAP here but H_SCROLL, so long property values scroll sideways instead of wrapping.
		sysInfoTxt = new Text(infoCmp, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		
		final FormData sysInfoData = new FormData();
		sysInfoData.top = new FormAttachment(sysInfoLbl, 0);
		sysInfoData.bottom = new FormAttachment(100, 0);
		sysInfoData.left = new FormAttachment(0, 0);
		sysInfoData.right = new FormAttachment(100, 0);
		
		sysInfoTxt.setLayoutData(sysInfoData);
		sysInfoTxt.setEditable(false);
		message = createSysInfoMessage();
		sysInfoTxt.setText(message);

		createTabOrder(c);

		return c;
	}

	private String createTitleMessage() {
		StringBuffer sb = new StringBuffer();
		
		// Missing keys show up as the text null through string concatenation.
		sb.append("バージョン: " + window.getProp().getProperty("presen.version") + " 最終更新日: " + window.getProp().getProperty("presen.lastupdate") + "");

		return sb.toString();
	}
	
	private String createHPLink() {
		StringBuffer sb = new StringBuffer();

		// SWT Link markup: the URL becomes the href that widgetSelected passes to Program.launch,
		// and the company name is the visible text.
		sb.append("HP: <a href=\"" + window.getProp().getProperty("presen.company.url") + "\">"
				+ window.getProp().getProperty("presen.company.name") + "</a>");
		sb.append("\n");

		return sb.toString();
	}

	private String createInfoMessage() {
		StringBuffer sb = new StringBuffer();
		sb.append("開発者: " + window.getProp().getProperty("presen.author.name") + "\n");
		sb.append("組織: " + window.getProp().getProperty("presen.company.name") + "\n");
		sb.append("Email: " + window.getProp().getProperty("presen.author.email") + "\n");
		sb.append("Url: " + window.getProp().getProperty("presen.company.url") + "\n");
		sb.append("\n");
		sb.append(window.getProp().getProperty("presen.about.message"));
		return sb.toString();
	}
	
	private String createSysInfoMessage() {
		StringBuffer sb = new StringBuffer();
		
		// One key=value line per system property, in the iteration order of the Properties table,
		// which is not sorted.
		for(Object key : System.getProperties().keySet()) {
			sb.append(key + "=" + System.getProperties().get(key) + "\n");
		}

		return sb.toString();
	}

	protected void createButtonsForButtonBar(Composite parent) {
		log.debug("");
		// The sole button, made the shell's default.
		okBtn = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		okBtn.setEnabled(true);
	}

	protected void buttonPressed(int btnId) {
		log.debug("");
	
		super.buttonPressed(btnId);
	}
	
	public void setValidator(BaseDialogValidator validator) {
		super.setValidator(validator);
	}
	
	private void createTabOrder(Composite c) {
		List<Control> ctrlList = new ArrayList<Control>();
		
		c.setTabList(ctrlList.toArray(new Control[0]));
	}
	
	public void setModel(Object model) {
		log.debug("model:" + model);
		this.model = model;
	}
	public Object getModel() {
		return model;
	}
}
