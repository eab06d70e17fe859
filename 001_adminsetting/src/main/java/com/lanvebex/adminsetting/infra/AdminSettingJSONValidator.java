/*
 * Checks an admin-settings JSON file against a fixed set of required keys and logs each problem to
 * a file in the user's home directory. It returns true only when no check failed. validateJSON
 * reads the file, requires top-level version and settings, then walks each setting, checking keys
 * that depend on its uitype and mode. The outcome lives in static flags shared by validateJSON and
 * logError, so every instance shares them; a run resets them at its start and each setting resets
 * its own flag. In the ODT scenario no file handler is attached and every message is dropped,
 * leaving only the return value and the printed path.
 */
package com.lanvebex.adminsetting.infra;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;
import jakarta.json.stream.JsonParsingException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import matrix.db.Context;
import matrix.util.StringList;

public class AdminSettingJSONValidator {

    /**
     * Log file name prefix. validateJSON appends an underscore, the current epoch milliseconds and
     * .log, for example JSONValidation_1700000000000.log under user.home.
     */
    static final String logFileName = "JSONValidation";
    static final String lineSeparator = System.getProperty("line.separator");
    static final String homeDirectory = System.getProperty("user.home");
    /**
     * A uitype outside this list fails its setting, and no further uitype-specific checks run for
     * it.
     */
    static final String[] supportedUITypes = { "switch", "textbox", "combobox", "checkbox", "multilineTextbox", "fileupload" };
    static final StringList supportedUITypeList = new StringList(supportedUITypes);
    /**
     * Whole-run result. validateJSON sets it true at the start, and only failed checks set it
     * false.
     */
    static boolean isValidJSON = true;
    /**
     * Result for the current setting only. It is reset at the start of each loop pass and decides
     * whether "=> OK" is logged.
     */
    static boolean isValidSetting = true;
    /**
     * When true, no log file is opened and addLogStatement drops every message.
     */
    static boolean isODTScenario = false;

    public AdminSettingJSONValidator() {
    }

    /**
     * Command-line entry that validates the file named by the first argument. It exits with status
     * 1 on failure and returns normally on success.
     */
    public static void main(String[] args) {
        if (!new AdminSettingJSONValidator().validateJSON(new Context(), args, false)) {
            System.exit(1);
        }
    }

    public boolean validateJSON(Context context, String[] args, boolean blnODTScenario) {
        isValidJSON = true;
        isODTScenario = blnODTScenario;

        Logger logger = Logger.getLogger(AdminSettingJSONValidator.class.getName());
        String logFilePath = homeDirectory + File.separator + logFileName + "_" + new Date().getTime() + ".log";
        FileHandler fh;

        // Logger.getLogger returns the same named logger on each call, so every call in one JVM
        // adds another file handler. Later messages then also reach the log files opened by
        // earlier runs. If the file cannot be opened, the method returns false before any check.
        if (!isODTScenario) {
            try {
                fh = new FileHandler(logFilePath, true);
                fh.setFormatter(new MyFormatter());
                logger.addHandler(fh);
            }
            catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        addLogStatement(logger, Level.INFO, "************************ START *************************");
        if (args.length < 1) {
            addLogStatement(logger, Level.SEVERE, "ERROR: Add json file name as first argument");
            printLogFilePath(logger, logFilePath);
            return false;
        }

        String jsonFileName = args[0];
        FileInputStream fileInputStream = null;

        try {
            File jsonFile = new File(jsonFileName);
            try {
                fileInputStream = new FileInputStream(jsonFile);
            }
            catch (FileNotFoundException e) {
                addLogStatement(logger, Level.SEVERE, "ERROR: JSON file not found at given path: " + e.getMessage());
                printLogFilePath(logger, logFilePath);
                return false;
            }
            addLogStatement(logger, Level.INFO, "File Name: " + jsonFileName);

            JsonReader reader = Json.createReader(fileInputStream);
            // Malformed content makes readObject throw JsonParsingException, which the outer catch
            // logs before returning false.
            JsonObject jObj = reader.readObject();

            reader.close();

            try {
                fileInputStream.close();
            }
            catch (IOException e) {
                addLogStatement(logger, Level.SEVERE, "ERROR: " + e.getMessage());
                printLogFilePath(logger, logFilePath);
                return false;
            }

            // Only the presence of version is checked, never its value or type.
            if (!jObj.containsKey("version")) {
                addLogStatement(logger, Level.SEVERE, "ERROR: 'version' is missing");
                printLogFilePath(logger, logFilePath);
                return false;
            }

            if (!jObj.containsKey("settings")) {
                addLogStatement(logger, Level.SEVERE, "ERROR: 'settings' is missing");
                printLogFilePath(logger, logFilePath);
                return false;
            }

            // settings must be an array, and each element must be an object. Otherwise
            // getJsonArray or the cast below throws ClassCastException, which this method does not
            // catch.
            JsonArray settingsJsonArray = jObj.getJsonArray("settings");

            String uitype;
            String mode;
            String targetName;
            String btnCurrentLabel;
            String btnUploadLabel;
            JsonObject settingJsonObject;

            addLogStatement(logger, Level.INFO, "-----------------------");
            // Every setting is checked in full even after a failure, so all missing keys are
            // logged, not just the first.
            for (int i = 0; i < settingsJsonArray.size(); i++) {
                isValidSetting = true;
                addLogStatement(logger, Level.INFO, "Setting #" + (i + 1) + ":");
                settingJsonObject = (JsonObject) settingsJsonArray.get(i);

                if (!settingJsonObject.containsKey("id")) {
                    logError(logger, "id");
                }

                // getString with a default gives null both when uitype is absent and when it is
                // not a string, and both cases are reported as missing.
                uitype = settingJsonObject.getString("uitype", null);
                if (uitype == null) {
                    logError(logger, "uitype");
                }
                else {
                    // Match the provided uitype value with supported ones
                    if (!supportedUITypeList.contains(uitype)) {
                        addLogStatement(logger, Level.SEVERE, "=> uitype '" + uitype + "' is not supported. Supported uitypes: " + supportedUITypeList);
                        isValidJSON = false;
                        isValidSetting = false;
                    }
                    else {
                        // Check for additional parameters for supported uitypes
                        if (uitype.equals("checkbox")) {
                            if (!settingJsonObject.containsKey("range")) {
                                logError(logger, "range");
                            }
                            if (!settingJsonObject.containsKey("rangelabel")) {
                                logError(logger, "rangelabel");
                            }
                        }
                    }
                }

                if (!settingJsonObject.containsKey("label")) {
                    logError(logger, "label");
                }

                if (!settingJsonObject.containsKey("info")) {
                    logError(logger, "info");
                }

                mode = settingJsonObject.getString("mode", null);
                if (mode == null) {
                    logError(logger, "mode");
                }
                else {
                    // basic needs attribute, advanced needs className. Any other mode value gets
                    // no mode-specific check and is not reported.
                    if (mode.equals("basic")) {
                        if (!settingJsonObject.containsKey("attribute")) {
                            logError(logger, "attribute");
                        }
                        // uitype may be null here because a missing uitype was only logged, so it
                        // is tested before comparing.
                        if (uitype != null && uitype.equals("combobox")) {
                            if (!settingJsonObject.containsKey("range")) {
                                logError(logger, "range");
                            }
                            if (!settingJsonObject.containsKey("rangelabel")) {
                                logError(logger, "rangelabel");
                            }
                        }
                    }
                    else if (mode.equals("advanced")) {
                        if (!settingJsonObject.containsKey("className")) {
                            logError(logger, "className");
                        }
                    }
                }

                if (!settingJsonObject.containsKey("groupName")) {
                    logError(logger, "groupName");
                }

                // fileupload requires advanced mode and non-empty targetName, btnCurrentLabel and
                // btnUploadLabel. The block is skipped when uitype or mode is missing, since that
                // was already reported.
                if (uitype != null && mode != null && uitype.equals("fileupload")) {
                    if (!mode.equals("advanced")) {
                        addLogStatement(logger, Level.SEVERE, "For fileupload ui type, mode should be advanced.");
                        isValidJSON = false;
                        isValidSetting = false;
                    }

                    targetName = settingJsonObject.getString("targetName", null);
                    // An empty string counts as missing here, whereas most other keys are checked
                    // only for presence.
                    if (targetName == null || targetName.equals("")) {
                        logError(logger, "targetName");
                    }

                    btnCurrentLabel = settingJsonObject.getString("btnCurrentLabel", null);
                    if (btnCurrentLabel == null || btnCurrentLabel.equals("")) {
                        logError(logger, "btnCurrentLabel");
                    }

                    btnUploadLabel = settingJsonObject.getString("btnUploadLabel", null);
                    if (btnUploadLabel == null || btnUploadLabel.equals("")) {
                        logError(logger, "btnUploadLabel");
                    }
                }

                // For example, a setting missing only label logs "=> 'label' is missing", clears
                // both flags and gets no OK line.
                if (isValidSetting) {
                    addLogStatement(logger, Level.INFO, "=> OK");
                }
                addLogStatement(logger, Level.INFO, "-----------------------");
            }
        }
        catch (JsonParsingException e) {
            addLogStatement(logger, Level.SEVERE, "ERROR: " + e.getMessage());
            printLogFilePath(logger, logFilePath);
            return false;
        }

        // The verdict comes from isValidJSON, so one bad setting makes the whole file invalid.
        if (isValidJSON) {
            addLogStatement(logger, Level.INFO, "Result: Valid JSON");
            addLogStatement(logger, Level.INFO, "-----------------------");
            printLogFilePath(logger, logFilePath);
            return true;
        }
        else {
            addLogStatement(logger, Level.SEVERE, "Result: Invalid JSON");
            addLogStatement(logger, Level.INFO, "-----------------------");
            printLogFilePath(logger, logFilePath);
            return false;
        }
    }

    /**
     * Every message, errors included, passes through here, so the ODT flag silences all logging in
     * one place.
     */
    private static void addLogStatement(Logger logger, Level level, String statement) {
        if (!isODTScenario) {
            logger.log(level, statement);
        }
    }

    /**
     * Inner, non-static formatter that writes only the message text plus the platform line
     * separator, with no timestamp or level.
     */
    class MyFormatter extends Formatter {
        @Override
        public String format(LogRecord record) {
            StringBuilder builder = new StringBuilder();
            builder.append(formatMessage(record));
            builder.append(lineSeparator);
            return builder.toString();
        }
    }

    /**
     * Marks both the current setting and the whole run invalid, and logs the key name in quotes.
     */
    public static void logError(Logger logger, String errorMessage) {
        addLogStatement(logger, Level.SEVERE, "=> '" + errorMessage + "' is missing");
        isValidJSON = false;
        isValidSetting = false;
    }

    /**
     * Logs the END banner but prints the path to standard output in every case, including the ODT
     * scenario, where no file was created.
     */
    public void printLogFilePath(Logger logger, String logFilePath) {
        addLogStatement(logger, Level.INFO, "************************ END ************************");
        System.out.println("\nSee validation logs at: " + logFilePath + "\n");
    }

}
