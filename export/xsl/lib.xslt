<?xml version="1.0" encoding="UTF-8"?>
<!-- Shared by the report views: a page with the company logo (when set) titled by the view, the
     images the view names (the charts its report writes into resources/images), then every element
     of the report with its attributes, its text (the HTML of the descriptions) and its children. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8"/>

	<xsl:template name="page">
		<xsl:param name="title"/>
		<xsl:param name="logo"/>
		<xsl:param name="images"/>
		<html>
			<head>
				<title><xsl:value-of select="$title"/></title>
				<link rel="stylesheet" type="text/css" href="#css#"/>
			</head>
			<body>
				<xsl:if test="$logo != ''"><img src="{$logo}" alt=""/></xsl:if>
				<h1><xsl:value-of select="$title"/></h1>
				<xsl:copy-of select="$images"/>
				<xsl:apply-templates select="*"/>
			</body>
		</html>
	</xsl:template>

	<xsl:template match="*">
		<div class="item">
			<h2><xsl:value-of select="name()"/></h2>
			<xsl:if test="@*">
				<table>
					<xsl:for-each select="@*">
						<tr><th><xsl:value-of select="name()"/></th><td><xsl:value-of select="."/></td></tr>
					</xsl:for-each>
				</table>
			</xsl:if>
			<xsl:for-each select="text()[normalize-space()]">
				<p><xsl:value-of select="." disable-output-escaping="yes"/></p>
			</xsl:for-each>
			<xsl:apply-templates select="*"/>
		</div>
	</xsl:template>
</xsl:stylesheet>
