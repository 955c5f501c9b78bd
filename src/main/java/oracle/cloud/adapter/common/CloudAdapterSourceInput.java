package oracle.cloud.adapter.common;

import java.io.InputStream;

/**
 * One archive to scan: its file name, the scanner rules to apply (may be null) and the path of
 * the report file.
 */
public class CloudAdapterSourceInput {

    private String fileName;
    private InputStream configStream;
    private String reportStream;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public InputStream getConfigStream() {
        return configStream;
    }

    public void setConfigStream(InputStream configStream) {
        this.configStream = configStream;
    }

    public String getReportStream() {
        return reportStream;
    }

    public void setReportStream(String reportStream) {
        this.reportStream = reportStream;
    }
}
