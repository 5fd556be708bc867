/*
 * Logger type with no members; LoggerFactory hands out empty implementations of it.
 */
package com.oblevex.justinmobile.sdk.util.commons.util.logger

interface ILogger
