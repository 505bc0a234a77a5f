/*
 * Builds a license-agreement screen and reacts to its two commands. getForm creates a Form holding
 * the agreement text plus ACCEPT and DECLINE commands, and registers this object as their listener
 * so that commandAction receives the user's choice. Accepting switches the display to the main
 * screen supplied by HotSpotNavigatorMIDlet and stores true under "eula.accepted" in Settings.
 * Declining stores false, calls destroyApp on the MIDlet, then hands a table of string options to
 * VservManager to show an exit ad. A static flag shared by every instance lets that ad path run
 * only once per class load.
 */
package net.selnedex.help;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import net.selnedex.HotSpotNavigatorMIDlet;
import net.selnedex.VservManager;
import net.selnedex.settings.Settings;

/**
 * Each instance holds its own pair of commands, but the ad state below is static, so separate EULA
 * objects share it.
 */
public class EULA implements CommandListener {
	/**
	 * The whole text goes into one StringItem. Paragraph breaks come only from the embedded \n
	 * pairs, and adjacent literals are joined with no added spaces.
	 */
	private String licenseText = "END USER LICENSE AGREEMENT FOR HOTSPOT NAVIGATOR" +
								"This End User License Agreement for HotSpot Navigator (\"EULA\")\n\n" +
								"IMPORTANT - PLEASE READ CAREFULLY: BY INSTALLING THE SOFTWARE " +
								"(AS DEFINED BELOW), COPYING THE SOFTWARE AND/OR CLICKING ON " +
								"THE \"ACCEPT\" BUTTON BELOW, YOU (EITHER ON BEHALF OF YOURSELF AS " +
								"AN INDIVIDUAL OR ON BEHALF OF AN ENTITY AS ITS AUTHORIZED REPRESENTATIVE) " +
								"AGREE TO ALL OF THE TERMS OF THIS END USER LICENSE AGREEMENT (AGREEMENT) " +
								"REGARDING YOUR USE OF THE SOFTWARE. IF YOU DO NOT AGREE WITH ALL OF THE TERMS " +
								"OF THIS AGREEMENT, CLICK ON THE \"DECLINE\" BUTTON AND REMOVE SOFTWARE.\n\n" +
								"1. GRANT OF LICENSE: Subject to the terms below, Jane Doe hereby grants you a non-exclusive, " +
								"non-transferable license to install and to use HotSpot Navigator (Software)." +
								"Under this license, you may: (i) install and use the Software on a single device " +
								"for your personal, internal use (ii) copy the Software for back-up or archival purposes. " +
								"(iii)You may not distribute the software to others without first obtaining" +
								" the required licenses, where applicable." +
								"Whether you are licensing the Software as an individual or " +
								"on behalf of an entity, you may not: " +
								"(i) reverse engineer, decompile, or disassemble the Software or" +
								" attempt to discover the source code; (ii) modify, or create derivative works " +
								"based upon, the Software in whole or in part without the express written " +
								"consent of Jane Doe; (iii) distribute copies of the Software; (iv)" +
								" remove any proprietary notices or labels on the Software; (v) resell," +
								" lease, rent, transfer, sublicense, or otherwise transfer rights to the " +
								"Software.\n\n2. HotSpot Navigator: You acknowledge that no title to the intellectual property " +
								"in the Software is transferred to you. Title, ownership, rights, and intellectual property " +
								"rights in and to the Software shall remain that of Jane Doe. The Software is protected " +
								"by copyright and patent laws of the Russian Federation and international treaties." +
								"\n\n3. DISCLAIMER OF WARRANTY: YOU AGREE THAT Jane Doe HAS MADE NO EXPRESS WARRANTIES, " +
								"ORAL OR WRITTEN, TO YOU REGARDING THE PRODUCTS AND THAT THE PRODUCTS ARE BEING PROVIDED " +
								"TO YOU AS IS WITHOUT WARRANTY OF ANY KIND. Jane Doe DISCLAIMS ANY AND ALL OTHER WARRANTIES," +
								" WHETHER EXPRESSED, IMPLIED, OR STATUTORY. YOUR RIGHTS MAY VARY " +
								"DEPENDING ON THE STATE IN WHICH YOU LIVE. Jane Doe SHALL NOT BE LIABLE " +
								"FOR INDIRECT, INCIDENTAL, SPECIAL, COVER, RELIANCE, " +
								"OR CONSEQUENTIAL DAMAGES RESULTING FROM THE USE OF THIS PRODUCT.\n\n" +
								"4. LIMITATION OF LIABILITY: You use this program solely at your own risk." +
								"IN NO EVENT SHALL Jane Doe" +
								" BE LIABLE TO YOU FOR ANY DAMAGES, INCLUDING BUT NOT LIMITED TO ANY " +
								"LOSS, OR OTHER INCIDENTAL, INDIRECT OR CONSEQUENTIAL DAMAGES OF ANY " +
								"KIND ARISING OUT OF THE USE OF THE SOFTWARE, EVEN IF " +
								"Jane Doe" +
								" HAS BEEN ADVISED OF THE POSSIBILITY OF SUCH DAMAGES. " +
								"IN NO EVENT WILL " +
								"Jane Doe" +
								" BE LIABLE FOR ANY CLAIM, WHETHER IN CONTRACT, " +
								"TORT, OR ANY OTHER THEORY OF LIABILITY, EXCEED THE COST OF THE SOFTWARE. " +
								"THIS LIMITATION SHALL APPLY TO CLAIMS OF PERSONAL INJURY TO THE EXTENT " +
								"PERMITTED BY LAW.\n\n5. TERMINATION: This Agreement shall terminate automatically if " +
								"you fail to comply with the limitations described in this Agreement. " +
								"No notice shall be required to effectuate such termination. " +
								"Upon termination, you must remove and destroy all copies of the Software.\n\n6. MISCELLANEOUS:" +
								"\n\n Severability. In the event of invalidity of any provision of this Agreement," +
								" the parties agree that such invalidity shall not affect the validity of the " +
								"remaining portions of this Agreement." +
								"\n\nExport. You agree that you will not export or re-export the Software outside " +
								"of the jurisdiction in which you obtained it without the appropriate government licenses." +
								"\n\nEntire Agreement. You agree that this is the entire agreement " +
								"between you and " +
								"Jane Doe" +
								", which supersedes any prior agreement, whether written or oral, " +
								"and all other communications between " +
								"Jane Doe" +
								" and you relating to the subject matter of this Agreement.\n\n" +
								"Reservation of rights. All rights not expressly granted in this Agreement are " +
								"reserved by Jane Doe.\n\n" +
								"7. IMPORTANT NOTICES: Normal carrier apply charges (WAP, GPRS, 3G, SMS) " +
								"when You download maps and other data from internet servers to Your mobile device.";
	/**
	 * Set by getForm. Until then it is null, so commandAction matches neither branch for any
	 * command it receives.
	 */
	private Command acceptCommand;

	private Command declineCommand;
	/**
	 * Built only on the first decline; later declines return before reaching it.
	 */
	static Hashtable configHashTable;
	/**
	 * Holds the MIDlet singleton passed to VservManager. It is assigned on every decline, even
	 * when the ad is then skipped.
	 */
	static MIDlet vservMidlet;
	/**
	 * Static guard: once set to true it stays true, so the exit ad is requested at most once while
	 * this class is loaded.
	 */
	static boolean isEndInstanceRunning = false;

//создаем Форму EULA и загружаем в нее текст соглашения
	public Form getForm() {
		// A new Form is built on every call rather than cached.
		Form licenceForm = new Form("License Agreement");
        StringItem licence = new StringItem(null, licenseText);
        licenceForm.append(licence);

        // Each call replaces both command fields. commandAction compares by reference, so if
        // getForm runs twice, the commands on the first form no longer match either branch.
        acceptCommand = new Command("ACCEPT", Command.OK, 1);
        declineCommand = new Command("DECLINE", Command.CANCEL, 1);
        licenceForm.addCommand(acceptCommand);
        licenceForm.addCommand(declineCommand);
        // Registering this object routes both commands to commandAction; the form has no other
        // listener.
        licenceForm.setCommandListener(this);
        return licenceForm;
	}

	/**
	 * Handles both commands by reference comparison. Any other command falls through with no
	 * effect.
	 */
	public void commandAction(Command c, Displayable d) {
		if (c == acceptCommand) {
			// The main screen comes from getMainScreenAfterEula; the acceptance is stored only
			// after the display has switched.
			HotSpotNavigatorMIDlet.getInstance().getDisplay().setCurrent(HotSpotNavigatorMIDlet.getInstance().getMainScreenAfterEula());
			//сохраняем, что пользователь принял соглашение
			Settings.getInstance().setBoolean("eula.accepted",true);
		}

		if (c == declineCommand) {
			//закрываем MIDlet
			Settings.getInstance().setBoolean("eula.accepted",false);
			// Runs on every decline, repeats included. Only the ad setup below is guarded by the
			// flag.
			HotSpotNavigatorMIDlet.getInstance().destroyApp(false);

                //НЕ даем доступ к приложению
                //Показываем рекламу VservManager при выходе (только один раз)
        			vservMidlet = HotSpotNavigatorMIDlet.getInstance();

                // For example, the first decline finds false, sets it to true and shows the ad. A
                // second decline still stores false and calls destroyApp again, then returns here.
                if (isEndInstanceRunning) return;

                isEndInstanceRunning = true;

				// Every option value is a string, including the booleans "true"/"false" and the
				// number "0".
				configHashTable = new Hashtable();
                configHashTable.put("staticAdOnlyOnFailure", "false");
				configHashTable.put("zoneId", "YOUR_ZONE_ID");				//Устанавливаем Zone-ID С которого будет происходить воспроизведение рекламы.
				configHashTable.put("viewMandatory", "true");
				configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");			//Задаем имя ресурса.
				// The sizes are width-x-height pairs separated by "|", five in all.
				configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90"); //Заполняем список поддерживаемых экранов.
				configHashTable.put("staticAdPosition", "0");
				configHashTable.put("staticAdTemplate", "staticAd_end.txt");			//Задаем имя шаблона.
				configHashTable.put("showAds", "true");

				// The manager receives the MIDlet and the option table. showAtEnd is called
				// straight after construction, and nothing here checks its outcome.
				VservManager myVserv = new VservManager(vservMidlet, configHashTable);
               		myVserv.showAtEnd();

		}
	}
}
