package com.velsavio.ulamandroidsdk.event.models

import kotlinx.serialization.Serializable

/**
 * Represents a Datadog event metric payload.
 *
 * This class is used to encapsulate the data required to report a metric to Datadog, including
 * the tags associated with the metric and the metric's value.
 *
 * @property tags A list of [DatadogTag] objects representing the tags associated with the metric.
 *               Tags provide metadata for categorizing and filtering metrics in Datadog.
 * @property value The numerical value of the metric.
 */
@Serializable
data class DatadogEventMetric(val tags: List<DatadogTag>? = null, val value: Int)
