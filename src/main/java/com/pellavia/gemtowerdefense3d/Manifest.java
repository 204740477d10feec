/*
 * Exposes one custom permission name as a string constant inside a nested permission class.
 */
package com.pellavia.gemtowerdefense3d;

@SuppressWarnings("all")
public final class Manifest {
	@SuppressWarnings("all")
	public final static class permission {
		public final static java.lang.String TT_PANGOLIN="com.pellavia.gemtowerdefense3d.openadsdk.permission.TT_PANGOLIN";
	}
}
