<h1>Session report</h1>
<table>
<tr><th>Server</th><td>${(sessionServerUrl!"")?html}</td></tr>
<tr><th>Started</th><td>${sessionStartTime?html}</td></tr>
<tr><th>Duration (s)</th><td>${sessionDuration?c}</td></tr>
</table>

<h2>Data transferred by message kind (bytes)</h2>
<table>
<tr><th></th><th>Audio</th><th>Video</th><th>Method calls</th><th>Shared objects</th><th>Other</th><th>Total</th></tr>
<#list [["Download", downloadDataTransferDistribution], ["Upload", uploadDataTransferDistribution]] as side>
<#assign d = side[1]>
<tr><th>${side[0]}</th><td>${d.audio?c}</td><td>${d.video?c}</td><td>${d.invocations?c}</td><td>${d.sharedObjects?c}</td><td>${d.other?c}</td><td>${d.total?c}</td></tr>
</#list>
</table>

<h2>Data transfer (download blue, upload red)</h2>
<canvas id="graphSessionDataTransfer" width="640" height="260"></canvas>

<h2>Bandwidth per sample interval</h2>
<canvas id="graphSessionBandwidth" width="640" height="260"></canvas>

<h2>Throttle buffer</h2>
<canvas id="graphSessionThrottleBuffer" width="640" height="260"></canvas>

<h2>Method call latency</h2>
<canvas id="graphSessionMethodInvocationExecutionTime" width="640" height="260"></canvas>
<table>
<tr><th>Latency up to (ms)</th><#list seq as bar><td><#if bar.bound == 2147483647>more<#else>${bar.bound?c}</#if></td></#list></tr>
<tr><th>Calls</th><#list seq as bar><td>${bar.count?c}</td></#list></tr>
</table>
