package oracle.cloud.adapter.common;

import java.io.File;
import java.io.InputStream;

/*
 *
 * This class contains the inputs required by the scanner to perform white list validations.
 *
 * The adapter source file is mandatory. The others are optional.
 * If the reportFilePath is not provided, the scan report is written to the System.getProperty("java.io.tmpdir") with a UUID as file name
 *
 * @sourceFile
 *     File which contains the adapter source archive jar.
 *     Example: MWA_SAP_ADPTER_SOURCE_FILE_PATH="/scratch/scratch_disk/export_archives/adapters/cloud/wls/mwa.jar"
 * <p>
 * @config
 *     This is byte array type where it is just raw content of the configuration file.
 *
 * <p>
 * @configurationStream
 *
 *     An InputStream object which is a stream to the configuration json.
 *     <p>
 *
 * @reportFilePath
 *     The name of the report file, created in System.getProperty("java.io.tmpdir").
 *     <p>
 *
 */


public class CloudAdapterScanInput{

    /**
     * Mandatory: an archive file or a directory that is scanned recursively.
     */
    private File sourceFile;
    /**
     * Optional; when null the scanner's default configuration is used. Its rules are read once
     * and used for every file scanned.
     */
    private InputStream configurationStream;
    /**
     * Only a file name; it is placed in the system temp directory. When null a UUID-and-timestamp
     * name is generated.
     */
    private String reportFilePath;
    private byte[] config;
    /**
     * Gets the value of config
     */
    public byte[] getConfig() {
        return this.config;
    }

    public File getSourceFile(){
        return this.sourceFile;
    }
    /**
     * sets the value of sourceFile
     */
    public void setSourceFile(File sourceFile) {
        this.sourceFile = sourceFile;
    }

    /**
     * sets the value of config
     */
    public void setConfig(byte[] config) {
        this.config = config;
    }

    /**
     * gets the value of configurationStream
     */
    public InputStream getConfigurationStream(){
        return this.configurationStream;
    }
    /**
     * sets the value of configurationStream
     */
    public void setConfigurationStream(InputStream configurationStream) {
       this.configurationStream = configurationStream;
    }
    /**
     * gets the value of reportFilePath
     */
    public String getReportFilePath() {
        return this.reportFilePath;
    }

    /**
     * sets the value of reportFilePath
     */
    public void setReportFilePath(String reportFilePath) {
        this.reportFilePath = reportFilePath;
    }
}
