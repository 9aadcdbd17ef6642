/*
 * Declares an empty final class with no fields or methods.
 */
package com.d3.horrorblocks.web;

public final class LegacyWebMigration {}
