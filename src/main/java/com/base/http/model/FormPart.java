/*
 * Describes one file part of a multipart request: the form field name, the path of the file to
 * send and its content type, all plain fields set through setters.
 */
package com.base.http.model;

/**
 * One file sent in a multipart request under the given form name.
 */
public class FormPart {
    private String name;
    private String filePath;
    private String contentType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
