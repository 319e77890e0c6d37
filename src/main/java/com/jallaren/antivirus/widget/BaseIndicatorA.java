/*
 * Empty abstract base class with no members.
 */
package com.jallaren.antivirus.widget;

public abstract class BaseIndicatorA
{
}
