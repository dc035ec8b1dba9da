package com.dranetor.data.salesforce.reports;

/**
 * Data structure used to hold basic information about each report to be
 * queried.
 * <p/>
 * The qualifiedTable name is the path in the report tree so that
 * all reports with the same name must be in a different directory
 */
public class ReportInfo {

    private String folderName;
    private String name;
    private String id;
    private String url;
    private boolean isPublic = false;
    private String qualifiedTableName;
    private String description;

    public ReportInfo(String folderName, String name, String id, String url, String description, boolean isPublic) {
        this.folderName = folderName;
        this.name = name;
        this.id = id;
        // The url must be non-empty, since charAt(0) throws on "". It is normalised to start with
        // '/', so "a/b" becomes "/a/b".
        this.url = (url.charAt(0) == '/') ? url : "/" + url;


        this.description = description;
        this.isPublic = isPublic;


        // For example, folder "Sales" and name "Q1" give "Sales/Q1". A null folderName throws
        // here.
        StringBuffer buff = new StringBuffer(folderName);
        buff.append('/');
        buff.append(name);
        qualifiedTableName = buff.toString();
    }


    public String getQualifiedTableName() {
        return qualifiedTableName;
    }


    public String getUrl() {
        return url;
    }


    public String getName() {
        return name;
    }


    public String getDescription() {
        return description;
    }


    public String getFolderName() {
        return folderName;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public String getId() {
        return id;
    }
}
