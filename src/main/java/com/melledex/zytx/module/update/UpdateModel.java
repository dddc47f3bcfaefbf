/*
 * Serializable holder of public fields for a download URL, update need, version name, numeric id
 * and description.
 */
package com.melledex.zytx.module.update;

import java.io.Serializable;

public class UpdateModel implements Serializable {

    public String download_url;
    public String needUpdate;
    public String version_name;
    public long version_id;
    public String version_desc;

}
