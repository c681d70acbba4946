/* Stand-in for the Umeng update SDK (not available here): the details of an available update (there is none here). */
package com.umeng.update;

public class UpdateResponse {
}
