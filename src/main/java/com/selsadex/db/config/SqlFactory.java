/*
 * Declares an empty public class SqlFactory with no members.
 */
package com.selsadex.db.config;

public class SqlFactory {
}
