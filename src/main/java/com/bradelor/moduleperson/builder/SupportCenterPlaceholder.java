/*
 * Empty package-private class with no members.
 */
package com.bradelor.moduleperson.builder;

class SupportCenterPlaceholder {
}
