package com.atlassian.plugin.spring.scanner.annotation.imports;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Stand-in for the Atlassian Spring scanner's ConfluenceImport: a constructor parameter
 * that the host's component fills.
 */
@Target(ElementType.PARAMETER)
public @interface ConfluenceImport {
}
