/*
 * Empty package-private marker interface shared by several bean classes here.
 */
package com.zenmevan.icarehere.beans;

interface Bean {
}
